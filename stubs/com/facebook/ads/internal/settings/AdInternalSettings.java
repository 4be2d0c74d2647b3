/* Stand-in for the Facebook Audience Network test-mode setting: keeps the flag. */
package com.facebook.ads.internal.settings;

public final class AdInternalSettings {
    private static boolean testMode;

    private AdInternalSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdInternalSettings.testMode = testMode;
    }
}
