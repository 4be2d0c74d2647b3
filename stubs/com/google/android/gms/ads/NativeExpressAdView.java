/* Stand-in for the Google Mobile Ads NativeExpressAdView (an empty view: no ad is shown). */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    /**
     * Does nothing here; the real destroy frees the ad view's resources.
     */
    public void destroy() {
    }
}
