/* Stand-in for the ad mediation SDK's NativeAd: loadAd asks each adapter for an ad; the first
 * adapter that succeeds becomes the ad object and onAdLoaded follows, and when every adapter has
 * failed (or there is none) onError follows, posted to the main thread. The networks behind the
 * adapters are stand-ins that never fill, so no ad comes. */
package com.allinone.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad, ThirdPartySDKListener {
    private final String unitId;
    private IThirdPartySDK[] sdks = new IThirdPartySDK[0];
    private AdListener listener;
    private IThirdPartySDK adObject;
    private int failures;

    public NativeAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setThirdPartySDKs(IThirdPartySDK[] sdks) {
        this.sdks = sdks.clone();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The adapter whose ad was loaded, or null. */
    public Object getAdObject() {
        return adObject;
    }

    @Override
    public String getPlacementId() {
        return unitId;
    }

    @Override
    public void loadAd() {
        adObject = null;
        failures = 0;
        if (sdks.length == 0) {
            new Handler(Looper.getMainLooper()).post(() -> onSDKFailed("no ad network"));
            return;
        }
        for (IThirdPartySDK sdk : sdks) {
            sdk.load(unitId);
        }
    }

    @Override
    public void onSDKSuccess(IThirdPartySDK sdk) {
        if (adObject == null) {
            adObject = sdk;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }
    }

    @Override
    public void onSDKFailed(String message) {
        failures++;
        if (adObject == null && failures >= sdks.length && listener != null) {
            listener.onError(this, message);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    @Override
    public void onAdImpression() {
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public void destroy() {
        listener = null;
        sdks = new IThirdPartySDK[0];
        adObject = null;
    }
}
