/* Stand-in for the vendor SDK's common context holder: the same SDK as com.thirdparty.sdk, so its
 * test mode is the mode of the config given to com.thirdparty.sdk.core.setup.AppContextHolder.init. */
package com.vendor.sdk.core.common;

import com.thirdparty.sdk.core.setup.AppConfig;

public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static boolean isTestMode() {
        AppConfig config = com.thirdparty.sdk.core.setup.AppContextHolder.getConfig();
        return config != null && config.getMode() == AppConfig.MODE_TEST;
    }
}
