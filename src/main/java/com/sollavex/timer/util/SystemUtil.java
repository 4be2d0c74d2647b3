/*
 * Small platform helpers: launching another app with extras, reading the version name, and briefly
 * waking the screen.
 */
package com.sollavex.timer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sollavex.timer.BuildConfig;
import com.sollavex.timer.LeApplication;

public class SystemUtil {
    /**
     * Returns without starting anything when the package has no launch intent, such as when it is
     * not installed.
     */
    public static void launchApp(Context context, String packageName, Bundle bundle) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtil.warn("SystemUtil", packageName + " not found");
            return;
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static String getVersionName() {
        String result = BuildConfig.VERSION_NAME;
        if (TextUtils.isEmpty(result)) {
            LogUtil.warn("SystemUtil", "BuildConfig.VERSION_NAME is null or empty. So, get it from PackageInfo.");
            try {
                result = LeApplication.getInstance().getPackageManager()
                        .getPackageInfo(LeApplication.getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logErrorWithMessage("SystemUtil", "getVersionName", e);
            }
        }

        // Never returns null: a missing version name becomes an empty string.
        return result == null ? "" : result;
    }

    public static void wakeScreen() {
        PowerManager pm = (PowerManager) LeApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the one-second timeout
        // limits how long the lock can be held even though it is released right after.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "light");
        // 点亮屏幕
        wl.acquire(1000);
        wl.release();
    }
}
