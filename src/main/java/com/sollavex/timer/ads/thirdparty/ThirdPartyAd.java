/*
 * Base for SDK-specific ad wrappers that turns SDK events into calls on a ThirdPartySDKListener
 * and an optional ThirdPartyAdCallback. The expected order is init, then a subclass load that
 * calls super.load before starting its request. The SDK callbacks then report through
 * onLoadSuccess, onLoadFailed, onClicked, onImpressed and onClosed. A successful load stores the
 * SDK object in data and stamps loadTime, and the object counts as valid for 40 minutes. onClosed
 * ends in destroy, which clears every reference.
 */
package com.sollavex.timer.ads.thirdparty;

import android.view.View;

import com.allinone.ads.Ad;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.ThirdPartySDKListener;
import com.facebook.ads.MediaView;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.util.LogUtil;

import java.util.List;

public abstract class ThirdPartyAd implements Ad, IThirdPartySDK {

    /**
     * Defaults to this object on load when init supplied none.
     */
    protected Ad ad;
    protected ThirdPartySDKListener listener;
    private ThirdPartyAdCallback callback;

    protected String placementId;
    protected Object data;

    protected long loadTime = 0;

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        ad = null;
        listener = null;
        callback = null;
        placementId = null;
        data = null;
    }

    @Override
    public void load(String placementId) {
        // placementId must be non-null; surrounding spaces are trimmed.
        this.placementId = placementId.trim();

        if (ad == null) {
            ad = this;
        }
    }

    @Override
    @Deprecated
    public void loadAd() {

    }

    public void registerView(View view) {

    }

    public void registerViews(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {

    }

    public void registerAdView(View view) {

    }

    public void onHide() {

    }

    public void setCallback(ThirdPartyAdCallback callback) {
        this.callback = callback;
    }

    public void init(Ad ad, ThirdPartySDKListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    protected void onLoadSuccess(Object data) {
        this.loadTime = System.currentTimeMillis();

        this.data = data;

        if (listener != null) {
            listener.onSDKSuccess(this);
        }
    }

    protected void onLoadFailed(String errorCode) {
        if (listener != null) {
            listener.onSDKFailed(errorCode);
        }
    }

    protected void onClicked() {
        LogUtil.debug("AbstractThirdParty", "ad clicked.");

        if (listener != null) {
            listener.onAdClicked();
        }

        if (callback != null) {
            callback.onClicked();

        }

        // 点击后延迟500毫秒执行关闭流程，主动销毁广告
        AsyncRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                onClosed();
            }
        }, 500);
    }

    protected void onImpressed() {

        if (listener != null) {
            listener.onAdImpression();
        }
    }

    protected void onOpened() {
    }

    /**
     * 广告关闭的时候，不仅仅要执行onClosed必要的操作，也要做一些资源回收的工作
     */
    protected void onClosed() {
        if (callback != null) {
            callback.onClosed();
        }

        destroy();
    }

    protected boolean isSwitchOn() {
        return true;
    }

    /**
     * 判断当前广告是否有效
     */
    public boolean isValid() {
        // Example: 40*60*1000 = 2,400,000 ms. Before any successful load, loadTime is 0, so the
        // difference is huge and this returns false.
        return (System.currentTimeMillis() - loadTime) < 40 * 60 * 1000; // 40 mins
    }

    public Object getValidData() {
        // A stale load is destroyed here, which clears data; loadTime is unchanged, so later calls
        // also return null.
        if (!isValid()) {
            destroy();

            return null;
        }

        return data;
    }

}
