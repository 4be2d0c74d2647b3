/*
 * Wraps native ad loading for both content and app-install formats behind ThirdPartyAd and
 * NativeAdAssets. load builds an AdLoader whose two format callbacks store whichever ad arrives as
 * data. Its AdListener maps failure, click, open, close and impression onto the base class hooks.
 * The asset getters read text and image URIs from data by its runtime type and return null when
 * nothing is loaded. To bind the ad, call registerAdView with a NativeAppInstallAdView first, then
 * registerView with the button.
 */
package com.sollavex.timer.ads.thirdparty.admob;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.sollavex.timer.ads.contract.NativeAdAssets;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAd;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.util.LogUtil;

import java.util.List;

public class AdmobNativeAd extends ThirdPartyAd implements NativeAdAssets {

    private Context context;
    private NativeAdOptions options;
    /**
     * Set only by registerAdView; registerView binds nothing while it is null.
     */
    private NativeAppInstallAdView adView;


    public AdmobNativeAd(Context context) {
        this.context = context;
    }

    @Override
    public String sdkName() {
        return "am_adnative";
    }

    @Override
    public void load(String placementId) {
        super.load(placementId);

        // Initializes the SDK with a fixed app id on each load, before the loader is built.
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        AdLoader.Builder builder = new AdLoader.Builder(context, this.placementId)
            .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {

                    // Either format stores its ad object as data through onLoadSuccess, which
                    // stamps loadTime and notifies the listener.
                    onLoadSuccess(nativeContentAd);
                }
            })
            .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                    onLoadSuccess(nativeAppInstallAd);
                }
            })
            .withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtil.debug("AdmobNativeAd", "onAdFailedToLoad errorCode=" + errorCode);
                    super.onAdFailedToLoad(errorCode);

                    // The code becomes text for the shared listener, e.g. 0 becomes "0".
                    onLoadFailed(errorCode + "");
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.debug("AdmobNativeAd", "onAdLoaded");
                    // Only logs; onLoadSuccess comes from the format listeners.
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    LogUtil.debug("AdmobNativeAd", "onAdClicked");
                    super.onAdClicked();

                    // Routes through onClicked, which also schedules the close-and-destroy step.
                    onClicked();
                }

                @Override
                public void onAdOpened() {
                    LogUtil.debug("AdmobNativeAd", "onAdOpened");
                    super.onAdOpened();

                    onOpened();
                }

                @Override
                public void onAdClosed() {
                    LogUtil.debug("AdmobNativeAd", "onAdClosed");
                    super.onAdClosed();

                    // Runs the callback, then destroy, which also destroys the SDK ad through the
                    // override below.
                    onClosed();
                }

                @Override
                public void onAdImpression() {
                    LogUtil.debug("AdmobNativeAd", "onAdImpression");
                    super.onAdImpression();

                    onImpressed();
                }
            })
            .withNativeAdOptions(options != null ? options : new NativeAdOptions.Builder().build());

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

        LogUtil.debug("AdmobNativeAd", "AdmobNativeAd loadAd, placementId:" + this.placementId);
    }

    @Override
    public void destroy() {

        // Only the SDK ad types held in data need their own destroy; super.destroy then drops the
        // reference.
        if (data != null && data instanceof NativeAppInstallAd) {
            // The ad is captured in a final local because super.destroy sets data to null, so the
            // posted task must not read the field.
            final NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) data;
            AsyncRunner.post(new Runnable() {
                @Override
                public void run() {
                    nativeAppInstallAd.destroy();
                }
            });
        }
        if (data != null && data instanceof NativeContentAd) {
            final NativeContentAd nativeContentAd = (NativeContentAd) data;
            AsyncRunner.post(new Runnable() {
                @Override
                public void run() {
                    nativeContentAd.destroy();
                }
            });
        }

        super.destroy();
    }

    @Override
    public void registerAdView(View view) {
        super.registerAdView(view);

        // Other view types are ignored and leave any earlier adView in place.
        if (view instanceof NativeAppInstallAdView) {
            adView = (NativeAppInstallAdView) view;
        }
    }

    @Override
    public void registerView(View view) {
        super.registerView(view);

        // Both loaded types are formats NativeAd, so binding needs a successful load and an
        // earlier registerAdView call.
        if (data instanceof NativeAd && adView != null) {
            // The passed view becomes the call-to-action view before the ad is attached to the
            // container.
            adView.setCallToActionView(view);
            adView.setNativeAd((NativeAd) data);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Nullable
    @Override
    public String getImageUrl() {

        List<NativeAd.Image> images = null;
        if (data != null && data instanceof NativeAppInstallAd) {
            images = ((NativeAppInstallAd) data).getImages();
        }

        if (data != null && data instanceof NativeContentAd) {
            images = ((NativeContentAd) data).getImages();
        }

        // A null or empty list gives null; otherwise only the first image is used, e.g. of three
        // images only images.get(0).
        if (images == null || images.size() == 0) {
            return null;
        }

        return images.get(0).getUri().toString();
    }

    @Nullable
    @Override
    public String getIconUrl() {
        // App-install ads use the icon and content ads the logo; either returns null when the
        // image or its URI is missing.
        if (data != null && data instanceof NativeAppInstallAd) {
            if (((NativeAppInstallAd) data).getIcon() != null && ((NativeAppInstallAd) data).getIcon().getUri() != null) {
                return ((NativeAppInstallAd) data).getIcon().getUri().toString();
            }
        } else if (data != null && data instanceof NativeContentAd) {
            if (((NativeContentAd) data).getLogo() != null && ((NativeContentAd) data).getLogo().getUri() != null) {
                return ((NativeContentAd) data).getLogo().getUri().toString();
            }
        }

        return null;
    }

    @Nullable
    @Override
    public String getCallToActionText() {
        if (data != null && data instanceof NativeAppInstallAd) {
            return ((NativeAppInstallAd) data).getCallToAction().toString();
        }
        if (data != null && data instanceof NativeContentAd) {
            // The call to action is optional for content ads.
            CharSequence callToAction = ((NativeContentAd) data).getCallToAction();
            return callToAction != null ? callToAction.toString() : null;
        }

        return null;
    }

    @Nullable
    @Override
    public String getBodyText() {
        if (data != null && data instanceof NativeAppInstallAd) {
            // The CharSequence from the SDK is turned into a String; no data, or another type,
            // gives null.
            return ((NativeAppInstallAd) data).getBody().toString();
        }
        if (data != null && data instanceof NativeContentAd) {
            return ((NativeContentAd) data).getBody().toString();
        }

        return null;
    }

    @Nullable
    @Override
    public String getHeadlineText() {
        if (data != null && data instanceof NativeAppInstallAd) {
            // Same type dispatch as getBodyText, returning the headline.
            return ((NativeAppInstallAd) data).getHeadline().toString();
        }
        if (data != null && data instanceof NativeContentAd) {
            return ((NativeContentAd) data).getHeadline().toString();
        }

        return null;
    }
}
