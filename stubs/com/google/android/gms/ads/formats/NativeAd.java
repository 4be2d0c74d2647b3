/* Stand-in for the Google Mobile Ads native ad base type (never made: no ad ever loads). */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
