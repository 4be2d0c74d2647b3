/* Stand-in for the vendor SDK's remote config callback. */
package com.vendor.sdk.core.common.config;

import org.json.JSONObject;

public interface RemoteConfigCallback {
    void onSuccess(JSONObject result);

    void onFailure(String message);
}
