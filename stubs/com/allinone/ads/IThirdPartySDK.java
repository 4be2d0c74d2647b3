/* Stand-in for the ad mediation SDK's adapter type: one ad network the mediation asks for an ad. */
package com.allinone.ads;

public interface IThirdPartySDK {
    void load(String placementId);

    String sdkName();
}
