/*
 * Static helpers: an age check against one day, reading this package's versionCode, and starting
 * ACTION_VIEW intents for a url, which can be aimed at the Play Store app.
 */
package com.sollavex.timer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
    /**
     * True when more than 24 hours have passed since time.
     */
    public static boolean isOlderThanOneDay(long time) {
        // A time in the future gives a negative difference and so false. A time exactly 86,400,000
        // ms ago is also false, because the check is strictly greater.
        return System.currentTimeMillis() - time > DateUtils.MILLIS_PER_DAY;
    }

    /**
     * The installed versionCode of this app, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens the url in a browser.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the call work from a Context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a store page url; with googlePlay the Play Store app takes it when installed, else a
     * browser.
     */
    public static void openMarket(Context context, String url, boolean googlePlay) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (googlePlay) {
            intent.setPackage("com.android.vending");
            // If nothing in the Play Store package handles the url, the package is cleared so that
            // any browser may open it.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        context.startActivity(intent);
    }
}
