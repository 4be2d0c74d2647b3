/* Stand-in for the ad mediation SDK's adapter listener: how an adapter reports back. */
package com.allinone.ads;

public interface ThirdPartySDKListener {
    void onSDKSuccess(IThirdPartySDK sdk);

    void onSDKFailed(String message);

    void onAdClicked();

    void onAdImpression();
}
