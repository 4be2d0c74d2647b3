/* Stand-in for the Google Mobile Ads content native ad (never made: no ad ever loads). */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getBody();

    public abstract CharSequence getHeadline();

    public abstract void destroy();
}
