/* Stand-in for the ad mediation SDK's Ad: one ad slot. */
package com.allinone.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
