/* Stand-in for the Facebook Audience Network NativeAd. The network is not part of this build: the
 * object never holds an ad, so its texts are null and view registration tracks nothing; loadAd
 * answers onError("No fill"), posted to the main thread as a network answer would be. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView,
            List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdHeadline() {
        return null;
    }

    public void destroy() {
        listener = null;
    }
}
