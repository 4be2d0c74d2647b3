/* Stand-in for the Google Mobile Ads app-install ad view: a container that keeps its
 * call-to-action view and ad. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    /**
     * Only stored here; the real view registers the ad to track its clicks and impressions.
     */
    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }
}
