/* Stand-in for the ad mediation SDK's AdListener. */
package com.allinone.ads;

public interface AdListener {
    void onError(Ad ad, String message);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
