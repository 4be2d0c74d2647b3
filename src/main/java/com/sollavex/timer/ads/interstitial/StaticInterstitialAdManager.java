/*
 * Keeps one loaded ad and one interstitial view per key in two static maps, so callers load, show
 * and release by key alone. loadAd asks AdManager for an ad. When the result is a NativeAd,
 * prepareView stores it and builds an InterstitialAdView whose callback releases the key on click
 * or close. show looks up that view and hands it the key, and does nothing until a load has
 * produced a view. With auto reload on, closing the ad starts the next load for the same key.
 */
package com.sollavex.timer.ads.interstitial;

import android.content.Context;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.NativeAd;
import com.sollavex.timer.ads.AdManager;
import com.sollavex.timer.ads.view.AdView;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAdCallback;
import com.sollavex.timer.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class StaticInterstitialAdManager {

    /**
     * Both maps use the same caller key and are cleared together by release.
     */
    private static Map<String, AdView> interstitialViews = new HashMap<>();
    private static Map<String, Ad> ads = new HashMap<>();

    /**
     * Destroys and drops the stored Ad, then detaches the view's listener and drops the view; a
     * key with no entries is a no-op.
     */
    public static void release(String key) {
        Ad ad = ads.get(key);
        if (ad != null) {
            ad.destroy();
            ads.remove(key);
        }

        AdView adView = interstitialViews.get(key);
        if (adView != null) {
            adView.removeListener();
            interstitialViews.remove(key);
        }
    }

    private static void prepareView(Context context, String placementId, String key, Ad ad, AdListener listener, boolean needAutoLoadNextAd) {
        // Builds a view only when this Ad differs from the one stored for key. A repeated
        // onAdLoaded with the same Ad keeps the existing view and callback; a different one
        // releases the earlier Ad and view first.
        if (ads.get(key) == null || ads.get(key) != ad) {
            release(key);

            ads.put(key, ad);

            try {
                InterstitialAdView adView = new InterstitialAdView(context);
                adView.setListener(new ThirdPartyAdCallback() {
                    @Override
                    public void onOpened() {

                    }

                    @Override
                    public void onClicked() {
                        release(key);
                    }

                    @Override
                    public void onClosed() {
                        release(key);

                        if (needAutoLoadNextAd) {
                            // Reloads with the original placement and listener and passes true
                            // again, so each close keeps the reload chain going.
                            loadAd(context, placementId, key, listener, true);
                        }
                    }
                });
                interstitialViews.put(key, adView);
            } catch (Exception e) {
                e.printStackTrace();

                LogUtil.logThrowable("StaticInterstitialAdView", e);
            }
        }
    }


    /**
     * Uses the key as the placement id and passes no listener, so load results and errors reach no
     * caller.
     */
    public static void load(Context context, String key, boolean needAutoLoadNextAd) {
        loadAd(context, key, key, null, needAutoLoadNextAd);
    }

    public static void loadAd(Context context, String placementId, String key, AdListener listener, boolean needAutoLoadNextAd) {
        AdManager.getInstance().loadAd(context, placementId, key, new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only NativeAd results get a view; any other Ad still reaches the caller's
                // listener below.
                if (ad instanceof NativeAd) {
                    prepareView(context, placementId, key, ad, listener, needAutoLoadNextAd);
                }

                // 设置了managerListener
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, String error) {
                if (listener != null) {
                    listener.onError(ad, error);
                }
            }
        });
    }

    public static void show(String key) {
        showWithListener(key, null);
    }

    public static void showWithListener(String key, ThirdPartyAdCallback listener) {
        AdView adView = interstitialViews.get(key);
        if (adView != null) {

            if (listener != null) {
                adView.setListener(listener);
            }

            // A missing view means there was no successful NativeAd load, or the key was released
            // after a click or close.
            adView.loadAd(key);
        }
    }
}
