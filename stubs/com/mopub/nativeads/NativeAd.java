/* Stand-in for the MoPub NativeAd (never made: no MoPub ad ever loads). */
package com.mopub.nativeads;

import android.view.View;

/**
 * MoPub's NativeAd is a concrete class; this one is abstract.
 */
public abstract class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public abstract BaseNativeAd getBaseNativeAd();

    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public abstract void prepare(View view);

    public abstract void destroy();
}
