/* Stand-in for the Google Mobile Ads MobileAds: there is no SDK to start. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
