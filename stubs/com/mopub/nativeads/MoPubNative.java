/* Stand-in for the MoPub native ad loader. The network is not part of this build: makeRequest
 * answers onNativeFail(NETWORK_NO_FILL), posted to the main thread as a network answer would be. */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private MoPubNativeNetworkListener networkListener;
    private MoPubAdRenderer renderer;

    /**
     * Context and ad unit id are ignored here, since no request is ever sent.
     */
    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.networkListener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (networkListener != null) {
                networkListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public void destroy() {
        networkListener = null;
        renderer = null;
    }
}
