/* Stand-in for the vendor SDK's remote config client. There is no config server: fetch answers
 * from the local file "remote_config.json" in the files dir of the context given to
 * com.thirdparty.sdk.core.setup.AppContextHolder.init (a run writes it, e.g.
 * {"service_119":{"configs":[{"history_banner":"1"}]}}), and calls onFailure when there is no such
 * file or it is not a JSON object. The answer is posted to the main thread, as a network answer
 * would arrive later. */
package com.vendor.sdk.core.common.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.thirdparty.sdk.core.setup.AppContextHolder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RemoteConfigManager {
    public static final String CONFIG_FILE = "remote_config.json";

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the config holding "service_<serviceId>"; forceRefresh does not matter locally. */
    public void fetch(final RemoteConfigCallback callback, boolean forceRefresh, int serviceId) {
        mainHandler.post(() -> {
            Context context = AppContextHolder.getContext();
            File file = context == null ? null : new File(context.getFilesDir(), CONFIG_FILE);
            if (file == null || !file.isFile()) {
                callback.onFailure("no remote config for service " + serviceId);
                return;
            }
            JSONObject result;
            try {
                result = new JSONObject(read(file));
            } catch (IOException | org.json.JSONException e) {
                callback.onFailure("bad remote config: " + e.getMessage());
                return;
            }
            callback.onSuccess(result);
        });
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
