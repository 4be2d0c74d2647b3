/*
 * Loads a MoPub static native ad and exposes it as a ThirdPartyAd with NativeAdAssets. load builds
 * a MoPubNative with a network listener, registers a renderer, stores the loader in a fresh
 * MopubAdHolder and then makes the request. On success only a StaticNativeAd is accepted: the
 * holder receives the NativeAd and its StaticNativeAd and is passed to onLoadSuccess, while every
 * failure path releases the holder first. Later the getters, registerView and destroy work through
 * that holder whenever the inherited ad field holds one.
 */
package com.sollavex.timer.ad.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.timer.ads.contract.NativeAdAssets;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAd;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.toolkit.lib.log.Logger;

public class MopubNativeAd extends ThirdPartyAd implements NativeAdAssets {
    /**
     * Tag used for every Logger call in this class.
     */
    private static final String TAG = "com.sollavex.timer.a.c.c.a";

    private Context context;
    /**
     * When null, load registers an anonymous renderer whose supports accepts only StaticNativeAd.
     */
    private MoPubAdRenderer<StaticNativeAd> renderer;

    public MopubNativeAd(Context context) {
        this.context = context;
    }

    @Override
    public void load(String placementId) {
        super.load(placementId);

        if (!isSwitchOn()) {
            onLoadFailed(sdkName() + " no switch");
            return;
        }

        if (TextUtils.isEmpty(this.placementId)) {
            onLoadFailed("unit id is null");
            return;
        }
        // A new holder is made for each load and captured by the listener; its loader is set just
        // before makeRequest, so release in either callback can also destroy the loader.
        final MopubAdHolder holder = new MopubAdHolder();
        MoPubNative moPubNative = new MoPubNative(context,
                this.placementId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                BaseNativeAd baseAd = nativeAd.getBaseNativeAd();
                // Only StaticNativeAd is kept, because the holder reads title, text, image URLs
                // and call to action from it.
                if (baseAd instanceof StaticNativeAd) {
                    // The event listener is attached before success is reported, so impressions
                    // and clicks on the prepared view reach onImpressed and onClicked.
                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            onImpressed();
                            Logger.log(TAG, "MopubNativeAd onImpression, placementId:" + MopubNativeAd.this.placementId);
                        }

                        @Override
                        public void onClick(View view) {
                            onClicked();
                            Logger.log(TAG, "MopubNativeAd onAdClicked, placementId:" + MopubNativeAd.this.placementId);
                        }
                    });
                    // With no listener, the holder is not filled and neither success nor failure
                    // is reported.
                    if (null != listener) {
                        holder.setNativeAd(nativeAd);
                        holder.setStaticNativeAd((StaticNativeAd) baseAd);
                        onLoadSuccess(holder);
                    }
                } else {
                    // Release destroys the loader as well before the failure is reported.
                    holder.release();
                    onLoadFailed("load success, but not StaticNativeAd");
                    Logger.log(TAG, "MopubNativeAd onAdError:" + "load success, but not StaticNativeAd" + ", placementId:" + MopubNativeAd.this.placementId);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                holder.release();
                onLoadFailed(nativeErrorCode.toString());
                Logger.log(TAG, "MopubNativeAd onAdError:" + nativeErrorCode.toString() + ", placementId:" + MopubNativeAd.this.placementId);
            }
        }
        );
        // A renderer is registered before makeRequest is called.
        if (renderer != null) {
            moPubNative.registerAdRenderer(renderer);
        } else {
            moPubNative.registerAdRenderer(new MoPubAdRenderer() {
                @Override
                @NonNull
                public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
                    return null;
                }

                @Override
                public void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad) {
                    renderStaticAdView(view, ((StaticNativeAd) ad));
                }

                @Override
                public boolean supports(@NonNull BaseNativeAd nativeAd) {
                    // Matches the StaticNativeAd check in onNativeLoad, so renderAdView's cast
                    // only ever sees a StaticNativeAd.
                    return nativeAd instanceof StaticNativeAd;
                }

                public void renderStaticAdView(@NonNull View view, @NonNull StaticNativeAd staticNativeAd) {
                }
            });
        }
        // Set after the listener is built but before the request, so a callback arriving after
        // makeRequest finds the loader in the holder.
        holder.setLoader(moPubNative);
        moPubNative.makeRequest();
        Logger.log(TAG, TAG + " loadAd, placementId:" + this.placementId);
    }

    @Override
    public void destroy() {
        // Release destroys the native ad, the static ad and the loader before the base class
        // cleans up.
        if (null != ad && ad instanceof MopubAdHolder) {
            ((MopubAdHolder) ad).release();
        }
        super.destroy();
    }

    @Nullable
    @Override
    public String getImageUrl() {
        if (null != ad && ad instanceof MopubAdHolder) {
            // The holder itself returns "" when it has no static ad, so null here means ad is not
            // a holder at all.
            return ((MopubAdHolder) ad).getMainImageUrl();
        }
        return null;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        if (null != ad && ad instanceof MopubAdHolder) {
            return ((MopubAdHolder) ad).getIconImageUrl();
        }
        return null;
    }

    @Override
    public void registerView(View view) {
        super.registerView(view);
        // prepare hands the view to MoPub for impression and click tracking. onImpressed is
        // still reported when the view or holder is missing.
        if (null != view && null != ad && ad instanceof MopubAdHolder) {
            ((MopubAdHolder) ad).prepare(view);
        }
        // Reported even when prepare was skipped because the view or the holder was missing.
        onImpressed();
    }

    @Override
    public void onHide() {
        super.onHide();
        // The holder and its prepared view stay as they are; only destroy releases them.
        onClosed();
    }

    @Nullable
    @Override
    public String getCallToActionText() {
        if (null != ad && ad instanceof MopubAdHolder) {
            return ((MopubAdHolder) ad).getCallToAction();
        }
        return null;
    }

    @Nullable
    @Override
    public String getBodyText() {
        if (null != ad && ad instanceof MopubAdHolder) {
            return ((MopubAdHolder) ad).getText();
        }
        return null;
    }

    @Nullable
    @Override
    public String getHeadlineText() {
        if (null != ad && ad instanceof MopubAdHolder) {
            return ((MopubAdHolder) ad).getTitle();
        }
        return null;
    }

    @Override
    public String sdkName() {
        // This name is also part of the "no switch" failure message in load.
        return "mop_sdk";
    }

    /**
     * An inner class, so each holder belongs to one MopubNativeAd; fields stay null until load and
     * its callback fill them.
     */
    public class MopubAdHolder {
        public MoPubNative loader;
        public NativeAd nativeAd;
        public StaticNativeAd staticNativeAd;

        public void setLoader(MoPubNative adLoader) {
            this.loader = adLoader;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        public void setStaticNativeAd(StaticNativeAd staticNativeAd) {
            this.staticNativeAd = staticNativeAd;
        }

        /**
         * Listeners are cleared before each destroy so no event fires during teardown, and the
         * fields are nulled afterwards, so a second release call does nothing.
         */
        public void release() {
            if (null != nativeAd) {
                nativeAd.setMoPubNativeEventListener(null);
                nativeAd.destroy();
            }

            if (null != staticNativeAd) {
                staticNativeAd.setNativeEventListener(null);
                staticNativeAd.destroy();
            }

            if (null != loader) {
                // The renderer is unregistered before the loader is destroyed.
                loader.registerAdRenderer(null);
                loader.destroy();
            }
            nativeAd = null;
            loader = null;
            staticNativeAd = null;
        }

        @Nullable
        public final String getTitle() {
            // Returns an empty string instead of null when no static ad is held, for example after
            // release.
            if (null == staticNativeAd) {
                return "";
            }
            return staticNativeAd.getTitle();
        }

        @Nullable
        public final String getText() {
            if (null == staticNativeAd) {
                return "";
            }
            return staticNativeAd.getText();
        }

        @Nullable
        public final String getMainImageUrl() {
            if (null == staticNativeAd) {
                return "";
            }
            return staticNativeAd.getMainImageUrl();
        }

        @Nullable
        public final String getIconImageUrl() {
            if (null == staticNativeAd) {
                return "";
            }
            return staticNativeAd.getIconImageUrl();
        }

        @Nullable
        public final String getCallToAction() {
            if (null == staticNativeAd) {
                return "";
            }
            return staticNativeAd.getCallToAction();
        }

        /**
         * Does nothing when no NativeAd is held, for example after release or a failed load.
         */
        public void prepare(@NonNull final View view) {
            if (null != nativeAd) {
                nativeAd.prepare(view);
            }
        }
    }
}
