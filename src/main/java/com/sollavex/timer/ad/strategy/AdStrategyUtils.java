/*
 * Fetches the remote ad strategy for service 119 and answers whether a given ad unit may load.
 * loadStrategy saves the service_119 JSON object to TimerPreferences and to the static
 * AdState.keyPrefix; isAdAllowed later parses keyPrefix, so it returns false until a fetch in this
 * process has succeeded.
 */
package com.sollavex.timer.ad.strategy;

import android.text.TextUtils;

import com.sollavex.timer.ads.AdState;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.prefs.TimerPreferences;
import com.vendor.sdk.core.common.config.RemoteConfigCallback;
import com.vendor.sdk.core.common.config.RemoteConfigManager;

import org.json.JSONObject;

public class AdStrategyUtils {
    public static void loadStrategy(final StrategyCallback callback) {
        RemoteConfigManager.getInstance().fetch(new RemoteConfigCallback() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                LogUtil.debug("AdStrategyUtils","加载应用内广告策略：" + resultJson.toString());
                try {
                    // If the result has no service_119 object, optJSONObject returns null,
                    // toString throws NullPointerException, and the catch below reports onFailure.
                    TimerPreferences.getInstance().putString(
                            "ad_strategy_119_key", resultJson.optJSONObject("service_119").toString());
                    // The same JSON string is kept in a static field, and isAdAllowed reads it
                    // from there rather than from preferences.
                    AdState.keyPrefix = resultJson.optJSONObject("service_119").toString();
                    if (callback != null)
                        callback.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.warn("AdStrategyUtils","加载策略失败 ：" + msg);
                if (callback != null)
                    callback.onFailure();
            }
        }, true, 119);
    }

    /**
     * 检测对应广告是否被云控允许加载和显示
     * @param serviceName：service_119
     * @return :  true: 允许加载，开关打开  false: 不允许加载，开关关闭
     */
    public static boolean isAdAllowed(String adId, String serviceName) {
        boolean switchResult = false;
        String configContent = AdState.keyPrefix;
        if (!TextUtils.isEmpty(configContent)) {
            try {
                JSONObject jsonObject = new JSONObject(configContent);
                // The expected shape is {"configs":[{...}]}; a missing configs array throws here,
                // the exception is caught, and the result stays false.
                jsonObject = jsonObject.optJSONArray("configs").getJSONObject(0);
                // Any other serviceName leaves switchResult false.
                if (serviceName.equals("service_119")) { // 119云控配置
                    String switchStatus = "";
                    // An adId that matches no case leaves switchStatus empty, so the result is
                    // false.
                    switch (adId) {
                        case "YOUR_HISTORY_BANNER_UNIT_ID": // 历史页横幅广告
                            switchStatus = jsonObject.optString("history_banner");
                            break;
                        case "YOUR_SETTING_NATIVE_UNIT_ID": // 设置页原生广告
                            switchStatus = jsonObject.optString("setting_native");
                            break;
                        case "YOUR_SCAN_NATIVE_UNIT_ID": // 扫描页原生广告
                            switchStatus = jsonObject.optString("scan_native");
                            break;
                    }
                    // optString turns a number into text, so both "1" and 1 give true; for example
                    // history_banner set to 1 allows the history banner, while "true" or 0 does
                    // not.
                    switchResult = switchStatus.equals("1"); // 开关状态为1,才允许加载
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("AdStrategyUtils","广告" + (switchResult ? "" : "不") + "允许加载:" + adId);
        return switchResult;
    }

    public interface StrategyCallback {
        void onSuccess();
        void onFailure();
    }
}
