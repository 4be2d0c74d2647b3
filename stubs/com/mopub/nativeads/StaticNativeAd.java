/* Stand-in for the MoPub StaticNativeAd (never made: no MoPub ad ever loads). */
package com.mopub.nativeads;

public abstract class StaticNativeAd extends BaseNativeAd {
    /**
     * MoPub implements these getters; here they are abstract.
     */
    public abstract String getTitle();

    public abstract String getText();

    public abstract String getMainImageUrl();

    public abstract String getIconImageUrl();

    public abstract String getCallToAction();

    public abstract String getPrivacyInformationIconImageUrl();

    public abstract String getPrivacyInformationIconClickThroughUrl();

    public abstract void setNativeEventListener(NativeEventListener listener);

    public abstract void destroy();
}
