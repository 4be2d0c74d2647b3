/* Stand-in for the update library's entry point (UpdateLib with its EventCallback and
 * CheckListener). There is no update server: check reads the update source "update_info.json"
 * ("update_info_test.json" in test mode) in the app's files dir, a JSON object a run can write:
 * {"versionCode":2,"versionName":"1.1.0","forceUpdate":false,"message":"...","url":"..."}. A source
 * with a higher versionCode than the installed app's gives CheckListener.onSuccess and then the
 * library's update dialog over the activity in the foreground (Update / Later, or Update / Exit
 * and not cancelable when forced), whose buttons call the EventCallback. No source, a bad source
 * or no newer version gives CheckListener.onError. The answer is posted to the main thread, as a
 * server's answer would arrive later. */
package com.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.thirdparty.sdk.web.tracker.WebPageTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UpdateLib {
    public static final String SOURCE_FILE = "update_info.json";
    public static final String TEST_SOURCE_FILE = "update_info_test.json";

    public interface EventCallback {
        void onShowed();

        void onLaterClicked();

        void onExitClicked();

        void onUpdateClicked();
    }

    public interface CheckListener {
        void onSuccess(UpdateInfo updateInfo);

        void onError(CheckError checkError);
    }

    private UpdateLib() {
    }

    public static void check(final Build build) {
        new Handler(Looper.getMainLooper()).post(() -> {
            UpdateInfo info;
            try {
                info = findUpdate(build);
            } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                answerError(build, "update check failed: " + e.getMessage());
                return;
            }
            if (info == null) {
                return;
            }
            if (build.checkListener != null) {
                build.checkListener.onSuccess(info);
            }
            showDialog(build, info);
        });
    }

    /** The newer version the source offers, or null after answering onError. */
    private static UpdateInfo findUpdate(Build build)
            throws IOException, JSONException, PackageManager.NameNotFoundException {
        Context context = build.context;
        File source = new File(context.getFilesDir(), build.test ? TEST_SOURCE_FILE : SOURCE_FILE);
        if (!source.isFile()) {
            answerError(build, "no update info");
            return null;
        }
        JSONObject json = new JSONObject(read(source));
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        int offered = json.getInt("versionCode");
        if (offered <= installed) {
            answerError(build, "no newer version: installed " + installed + ", offered " + offered);
            return null;
        }
        return new UpdateInfo(offered, json.optString("versionName"), json.optBoolean("forceUpdate"),
                json.optString("message"), json.optString("url"));
    }

    private static void answerError(Build build, String message) {
        if (build.checkListener != null) {
            build.checkListener.onError(new CheckError(message));
        }
    }

    private static void showDialog(final Build build, final UpdateInfo info) {
        final Activity activity = WebPageTracker.getInstance().getCurrentPage();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EventCallback callback = build.eventCallback;
        final boolean force = info.isForceUpdate();
        new AlertDialog.Builder(activity)
                .setTitle("New version " + info.getVersionName())
                .setMessage(info.getMessage())
                .setCancelable(!force)
                .setPositiveButton("Update", (dialog, which) -> {
                    openDownload(activity, info.getUrl());
                    if (callback != null) {
                        callback.onUpdateClicked();
                    }
                })
                .setNegativeButton(force ? "Exit" : "Later", (dialog, which) -> {
                    if (callback != null) {
                        if (force) {
                            callback.onExitClicked();
                        } else {
                            callback.onLaterClicked();
                        }
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onLaterClicked();
                    }
                })
                .show();
        if (callback != null) {
            callback.onShowed();
        }
    }

    /** Opens the source's download url, or the store page of the app when it gives none. */
    private static void openDownload(Activity activity, String url) {
        String target = TextUtils.isEmpty(url)
                ? "https://play.google.com/store/apps/details?id=" + activity.getPackageName() : url;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException e) {
            // no app can open it: the update is left to the user
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
