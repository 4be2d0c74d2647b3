/*
 * Builder that initializes each ThirdPartyAd with a shared Ad and listener and collects them, in
 * insertion order, into an array.
 */
package com.sollavex.timer.ads.thirdparty;

import com.allinone.ads.Ad;
import com.allinone.ads.ThirdPartySDKListener;

import java.util.ArrayList;

public class ThirdPartyAds {

    public static class Builder {
        private ArrayList<ThirdPartyAd> ads;

        public Builder add(ThirdPartyAd thirdPartyAd, Ad ad, ThirdPartySDKListener listener) {
            if (ads == null) {
                ads = new ArrayList<>();
            }

            thirdPartyAd.init(ad, listener);
            ads.add(thirdPartyAd);

            return this;
        }

        public Builder addAll(ThirdPartyAd[] thirdPartyAds, Ad ad, ThirdPartySDKListener listener) {
            // A null or empty array adds nothing.
            if (thirdPartyAds != null && thirdPartyAds.length > 0) {
                for (ThirdPartyAd thirdPartyAd: thirdPartyAds) {
                    add(thirdPartyAd, ad, listener);
                }
            }

            return this;
        }

        public ThirdPartyAd[] build() {
            // At least one add must come before build, because add creates the list lazily.
            return ads.toArray(new ThirdPartyAd[ads.size()]);
        }
    }
}
