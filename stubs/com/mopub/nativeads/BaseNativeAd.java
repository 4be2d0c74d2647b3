/* Stand-in for the MoPub BaseNativeAd. The network is not part of this build, so no native ad
 * object is ever made. */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
    /** Receives the ad's impression and click events. */
    public interface NativeEventListener {
    }
}
