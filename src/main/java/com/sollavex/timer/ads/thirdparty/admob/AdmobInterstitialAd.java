/*
 * Wraps one Mobile Ads InterstitialAd as a ThirdPartyAd. load builds a new interstitial and
 * request, and the SDK listener events are mapped onto the base class hooks. Load results, clicks,
 * impressions and closes therefore reach the shared listener and callback. show displays the most
 * recently created interstitial.
 */
package com.sollavex.timer.ads.thirdparty.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sollavex.timer.ads.contract.Showable;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAd;
import com.sollavex.timer.config.BuildFlags;
import com.sollavex.timer.util.LogUtil;

public class AdmobInterstitialAd extends ThirdPartyAd implements Showable {

    private InterstitialAd interstitialAd;
    private Context context;

    public AdmobInterstitialAd(Context context) {
        this.context = context;
    }

    @Override
    public String sdkName() {
        return "am_ins";
    }

    @Override
    public void load(String placementId) {
        super.load(placementId);

        AdRequest adRequest = new AdRequest.Builder()
            .build();
        interstitialAd = new InterstitialAd(context);
        // Debug builds use a fixed unit id instead of the placement.
        interstitialAd.setAdUnitId(BuildFlags.isDebug()? "ca-app-pub-3940256099942544/1033173712" : placementId.trim());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtil.info("AdmobInterstitialAd", "onAdClosed");
                onClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.info("AdmobInterstitialAd", "onAdFailedToLoad: " + errorCode);
                // The numeric code is passed on as text, e.g. 3 becomes "3".
                onLoadFailed(errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.info("AdmobInterstitialAd", "onAdLeftApplication");
                // Leaving the app counts as a click, which also posts onClosed and destroy with a
                // 500 ms delay.
                onClicked();
            }

            @Override
            public void onAdOpened() {
                LogUtil.info("AdmobInterstitialAd", "onAdOpened");
                onOpened();
                // Opening is also reported as the impression.
                onImpressed();
            }

            @Override
            public void onAdLoaded() {
                LogUtil.info("AdmobInterstitialAd", "onAdLoaded");
                // The interstitial itself becomes the stored data.
                onLoadSuccess(interstitialAd);
            }
        });
        interstitialAd.loadAd(adRequest);

        LogUtil.debug("AdmobInterstitialAd", "AdmobInterstitialAd loadAd, placementId:" + this.placementId);
    }

    @Override
    public void show() {
        // Does nothing before load has created the interstitial.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }
}
