/*
 * Wraps the SDK's NativeAd so it can serve as a ThirdPartyAd and supply NativeAdAssets. load
 * checks the switch and the placement id, sets SDK test mode, then on AsyncRunner creates a
 * NativeAd whose listener sends each SDK event to the matching base callback: onLoadSuccess,
 * onLoadFailed, onClicked or onImpressed. The other methods read the inherited ad field and act
 * only when it holds a NativeAd, so they do nothing before a load succeeds. Image and icon URLs
 * are not exposed; media reaches the screen only through the MediaView arguments of registerViews.
 */
package com.sollavex.timer.ad.facebook;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.sollavex.timer.ads.contract.NativeAdAssets;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAd;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.util.LogUtil;
import com.vendor.sdk.core.common.AppContextHolder;

import java.util.List;

public class FacebookNativeAd extends ThirdPartyAd implements NativeAdAssets {
    /**
     * Kept because the NativeAd is built later inside the posted Runnable, not in the constructor.
     */
    private Context context;

    public FacebookNativeAd(Context context) {
        this.context = context;
    }

    @Override
    public void load(String placementId) {
        // super.load runs first, and the checks below read the inherited placementId field rather
        // than the parameter.
        super.load(placementId);
        // Loading is refused when isSwitchOn() is false, and the failure message carries
        // this SDK's name.
        if (!isSwitchOn()) {
            onLoadFailed(sdkName() + " no switch");
            return;
        }
        if (TextUtils.isEmpty(this.placementId)) {
            onLoadFailed("unit id is null");
            return;
        }
        // Test mode is copied from AppContextHolder on every load, before the request is created.
        AdInternalSettings.setTestMode(AppContextHolder.isTestMode());
        // Creation, listener setup and the request run through AsyncRunner, so load returns before
        // the NativeAd exists and the debug log below may print first.
        AsyncRunner.post(new Runnable() {
            @Override
            public void run() {
                final NativeAd nativeAd = new NativeAd(context, FacebookNativeAd.this.placementId);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        LogUtil.info("FacebookNativeAd", "onMediaDownloaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {//广告加载  失败时返回广告错误日志
                        // On error the listener is detached before the ad is destroyed, so the
                        // dead ad sends no further events into this wrapper.
                        if (nativeAd != null) {
                            nativeAd.setAdListener(null);
                            nativeAd.destroy();
                        }
                        LogUtil.warn("FacebookNativeAd", "加载facebook原生广告失败" + "   " + "原因为:" + adError.getErrorMessage() + "　　广告位为：" + FacebookNativeAd.this.placementId);

                        // The reason passed on is the SDK's own error message, not a fixed string.
                        onLoadFailed(adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {//当广告装载成功时调用
                        if (nativeAd != null) {
                            // Any view still bound to the ad is unregistered before it is handed
                            // on, so registerViews starts from an unbound ad.
                            nativeAd.unregisterView();
                        }
                        LogUtil.info("FacebookNativeAd", "加载facebook原生广告成功" + "  　" + "广告位为：" + FacebookNativeAd.this.placementId);
                        // The SDK's Ad object is passed on, and the getters later cast the ad
                        // field back to NativeAd.
                        onLoadSuccess(ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {//用户点击时调用
                        LogUtil.info("FacebookNativeAd", "onAdClicked");
                        onClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {//当广告展示被记录时调用
                        LogUtil.info("FacebookNativeAd", "onLoggingImpression");
                        onImpressed();
                    }
                });
                nativeAd.loadAd();
            }
        });
        LogUtil.debug("FacebookNativeAd", "FacebookNativeAd loadAd, placementId:" + this.placementId);
    }

    @Override
    public void destroy() {
        // When ad is null or of another type, only super.destroy runs.
        if (ad instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) ad;
            nativeAd.setAdListener(null);
            nativeAd.destroy();
        }
        super.destroy();
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    public void registerView(View view) {
    }

    @Override
    public void registerViews(View view, MediaView imageWrapperView, MediaView iconWrapperView, List<View> clickableViews) {
        // Binding happens only for a valid NativeAd, but onImpressed is reported in every case.
        super.registerViews(view, imageWrapperView, iconWrapperView, clickableViews);
        if (ad instanceof NativeAd) {
            if (isValid()) {
                NativeAd nativeAd = (NativeAd) ad;
                // Binds the ad view, both MediaViews and the clickable views to the SDK, which
                // then reports clicks and impressions through the listener set in load.
                nativeAd.registerViewForInteraction(view, imageWrapperView, iconWrapperView, clickableViews);
            }
        }
        onImpressed();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Views bound in registerViews are released before onClosed is reported.
        if (ad instanceof NativeAd) {
            ((NativeAd) ad).unregisterView();
        }
        onClosed();
    }

    @Nullable
    @Override
    public String getImageUrl() {
        // Always null here; the image and icon are drawn by the MediaViews given to registerViews.
        return null;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getCallToActionText() {
        if (ad instanceof NativeAd) {
            // Returns whatever the SDK reports, so the result can be null even after a successful
            // load.
            return ((NativeAd) ad).getAdCallToAction();
        }
        return null;
    }

    @Nullable
    @Override
    public String getBodyText() {
        if (ad instanceof NativeAd) {
            // 文字介绍
            return ((NativeAd) ad).getAdBodyText();
        }
        return null;
    }


    @Nullable
    @Override
    public String getHeadlineText() {
        if (ad instanceof NativeAd) {
            // 广告标题
            return ((NativeAd) ad).getAdHeadline();
        }
        return null;
    }

    @Override
    public String sdkName() {
        // This name is also part of the "no switch" failure message in load.
        return "fb_sdk";
    }

}
