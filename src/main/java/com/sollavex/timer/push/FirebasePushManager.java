/*
 * Acts on push bundles for the app's update prompts, using FirebasePushManager as a lazily built
 * singleton. handleMessage parses the bundle into a PushMessage and, when that yields no typed
 * message, replays one cached as JSON in TimerPreferences under "firebase_message". It then drops
 * messages whose version condition fails and dispatches on the type. The dialog type builds or
 * reuses the UpdateDialog held in a field across calls, and the persistent flag ties the cache to
 * that dialog. A non-persistent dialog is cached and reopens on dismissal. A persistent one is not
 * cached, and dismissing it clears the cache.
 */
package com.sollavex.timer.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.push.model.PushMessage;
import com.sollavex.timer.util.AppUtils;
import com.sollavex.timer.util.JsonParser;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.prefs.TimerPreferences;

public class FirebasePushManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FirebasePushManager instance;

    /**
     * Latest dialog built by showUpdateDialog, kept so later messages can reshow it or change its
     * persistent flag instead of building another.
     */
    private UpdateDialog updateDialog;

    private FirebasePushManager() {
    }

    /**
     * Simple singleton.
     */
    public static FirebasePushManager getInstance() {
        if (instance == null) {
            synchronized(FirebasePushManager.class) {
                if (instance == null) {
                    instance = new FirebasePushManager();
                }
            }
        }

        return instance;
    }

    /**
     * Copies every extra into a JSON object and converts that to a PushMessage; a null bundle or
     * any conversion exception gives null.
     */
    private PushMessage parseBundle(Bundle bundle) {
        if (bundle == null) return null;

        PushMessage pushMessage = null;
        JSONObject json = new JSONObject();

        try {
            for (String key : bundle.keySet()) {
                json.put(key, bundle.get(key));
            }
            pushMessage = JsonParser.parseJson(json.toString(), PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushMessage;
    }

    /**
     * Reads a condition of the form "op:value" against the installed version code; a missing
     * condition, no colon, an empty part or an unknown op all mean show.
     */
    private boolean shouldShow(Context context, PushMessage pushMessage) {
        String cond = pushMessage.getCondition();
        if (TextUtils.isEmpty(cond) || !cond.contains(":")) {
            return true;
        }

        boolean result = true;
        // Keep trailing empty parts so that a missing value is caught by the check below.
        String[] split = cond.split(":", -1);
        // Only the first two parts count, so "less:5:x" is read as less than or equal to 5.
        if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
            return result;
        }

        try {
            int currentVersion = AppUtils.getVersionCode(context);
            switch(split[0]) {
                case "include":
                    // A range without a comma, such as "include:12", does not limit anything.
                    if (!split[1].contains(",")) {
                        result = true;
                        break;
                    }
                    // split drops trailing empty parts, so "include:10," gives one element; the
                    // index error is caught below and result stays true.
                    String[] splitVersion = split[1].split(",");
                    if (TextUtils.isEmpty(splitVersion[0]) || TextUtils.isEmpty(splitVersion[1])) {
                        result = true;
                        break;
                    }
                    // Both bounds are inclusive: with version 15, "include:10,20" shows and
                    // "include:16,20" hides.
                    if (currentVersion >= Integer.parseInt(splitVersion[0]) && currentVersion <= Integer.parseInt(splitVersion[1])) {
                        result = true;
                    } else {
                        result = false;
                    }
                    break;
                case "less":
                    // Hides only above the value: with version 15, "less:15" shows and "less:12"
                    // hides.
                    if (currentVersion > Integer.parseInt(split[1])) result = false;
                    break;
                case "greater":
                    // Hides only below the value: with version 15, "greater:15" shows and
                    // "greater:20" hides.
                    if (currentVersion < Integer.parseInt(split[1])) result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        } catch (Exception e) {
            // Every false assignment sits after its parse, so a bad number leaves result true and
            // the message is shown.
            e.printStackTrace();
        }
        return result;
    }

    public void handleMessage(Context context, Bundle bundle) {
        PushMessage pushMessage = null;
        if (bundle != null) {
            pushMessage = parseBundle(bundle);
        }

        // When the bundle gives nothing typed, the cached message from an earlier non-persistent
        // dialog is tried instead; a parse error there also ends as null.
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getType())) {
            try {
                pushMessage = JsonParser.parseJson(TimerPreferences.getInstance().getString(
                    "firebase_message", ""), PushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
                pushMessage = null;
            }
        }

        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getType())) {
            return;
        }

        // Skip messages whose version condition does not match.
        if (!shouldShow(context, pushMessage)) return;

        LogUtil.debug("FirebasePushManager", "接收到的通知：" + pushMessage);

        switch(pushMessage.getType()) {
            case "notification":
                // The URL may be null here; how openUrl treats that is up to AppUtils.
                AppUtils.openUrl(context, pushMessage.getUrl());
                break;
            case "inappsdialog":
                if (updateDialog != null) {
                    // Mode "0" builds a new dialog when the current one is persistent, and
                    // otherwise reshows the current one. Mode "1" always rebuilds. Mode "2" marks
                    // the current dialog persistent, so its next dismissal clears the cache
                    // instead of reopening it. A message without a mode changes nothing.
                    switch (String.valueOf(pushMessage.getDisplayMode())) {
                        // The switch compares String.valueOf of the mode, so a null mode becomes
                        // "null" and reaches no case instead of throwing.
                        case "0":
                            if (updateDialog.getPersistent()) {
                                showUpdateDialog(context,  pushMessage);
                            } else {
                                // If the app running on foreground, try to show the update dialog. Do nothing while running on background.
                                if (MainActivity.resumed && !updateDialog.isShowing()) {
                                    updateDialog.show();
                                }
                            }

                            break;
                        case "1":
                            showUpdateDialog(context,  pushMessage);
                            break;
                        case "2":
                            if (!updateDialog.getPersistent()) {
                                updateDialog.setPersistent(true);
                            }
                            // If the app running on foreground, try to show the update dialog. Do nothing while running on background.
                            if (MainActivity.resumed && !updateDialog.isShowing()) {
                                updateDialog.show();
                            }
                            break;
                    }

                } else if ("0".equals(pushMessage.getDisplayMode())
                        || "1".equals(pushMessage.getDisplayMode())) {
                    // With no dialog yet, only modes "0" and "1" build one; mode "2" or any other
                    // value is ignored.
                    showUpdateDialog(context, pushMessage);
                }
                break;
            case "strategy":
                try {
                    if (!TextUtils.isEmpty(pushMessage.getDisplayMode())) {
                        Integer.valueOf(pushMessage.getDisplayMode()).intValue();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Always builds a fresh UpdateDialog and stores it in the field, so later messages and the
     * dismiss listener act on this one.
     */
    private void showUpdateDialog(final Context context, final PushMessage pushMessage) {
        updateDialog = new UpdateDialog(context);
        if (!TextUtils.isEmpty(pushMessage.getTitle())) {
            updateDialog.setTitle(pushMessage.getTitle());
        }
        if (!TextUtils.isEmpty(pushMessage.getMessage())) {
            // "##" marks line breaks, so "Fixes##Speed" shows as two lines.
            updateDialog.setMessage(pushMessage.getMessage().replace("##", "\n"));
        }
        // The listener is set before create(), whose dismiss hook forwards every dismissal to
        // onDismissed below.
        updateDialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void onConfirmClick(UpdateDialog dialog, View view) {
                // If the pushMessage has a url, open it directly. Otherwise, jump to the googleplay page.
                if (TextUtils.isEmpty(pushMessage.getUrl())) {
                    AppUtils.openMarket(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                } else {
                    AppUtils.openUrl(context, pushMessage.getUrl());
                }
            }

            @Override
            public void onDismissed(UpdateDialog dialog) {
                if (!dialog.getPersistent()) {
                    try {
                        if (updateDialog != null) {
                            updateDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the cache stops a later untyped bundle from replaying this message.
                    TimerPreferences.getInstance().putString("firebase_message", "");
                }
            }
        }).create();

        // Mode "1" makes the dialog persistent and uncached, and every other mode makes it
        // non-persistent and caches it for replay.
        switch(pushMessage.getDisplayMode()) {
            case "1":
                if (updateDialog != null) {
                    updateDialog.setPersistent(true);
                }
                break;
            default:
                if (updateDialog != null) {
                    updateDialog.setPersistent(false);
                }
                // Cache the push message not a persistent message.
                TimerPreferences.getInstance().putString("firebase_message", JSONObject.toJSON(pushMessage).toString());
                break;
        }

        // Shown while MainActivity is resumed, or on MainActivity's own window when the message came
        // while another screen was in front (the close broadcast brings MainActivity back).
        if ((MainActivity.resumed || context instanceof MainActivity) && updateDialog != null) {
            updateDialog.show();
        }
    }
}
