/* Stand-in for the Google Mobile Ads AdRequest. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The ad request succeeded, but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
