/*
 * A plain AdView that only reports AdViewType.INTERSTITIAL; StaticInterstitialAdManager creates
 * one of these per key.
 */
package com.sollavex.timer.ads.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sollavex.timer.ads.view.AdView;

public class InterstitialAdView extends AdView {

    public InterstitialAdView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected AdViewType getAdViewType() {
        return AdViewType.INTERSTITIAL;
    }
}
