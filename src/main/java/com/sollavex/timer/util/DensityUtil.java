/*
 * Static helpers. dp and sp are converted to px from the system-wide display metrics, which needs
 * no Context. The width, orientation, locale and toast helpers read or use the Context they are
 * given, and the time zone is the device default.
 */
package com.sollavex.timer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Size conversions from the system display metrics, plus screen and locale facts.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest px: 15 dp at
        // density 1.5 gives 22.5 + 0.5, so 23.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        // scaledDensity includes the user's font scale, so the same sp gives more px when the
        // system text size is larger.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        // Taken from the current configuration, so the value swaps with the height when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The device time zone.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * Language code of the context's locale, e.g. "en"; never null.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Upper-case ISO country code of the context's locale, e.g. "US"; "" when the locale has none.
     */
    public static String getCountryCode(Context context) {
        // Locale.US keeps the upper-casing free of any language-specific case rules.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
