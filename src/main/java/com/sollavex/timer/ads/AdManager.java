/*
 * Coordinates loading, caching and teardown of ads for each placement key. loadAd runs a chain of
 * guards (live context, strategy gate, closed keys, cache hit, in-flight state) and only then
 * builds an AdLoader, which registers the AdMob native and interstitial SDKs on an allinone
 * NativeAd and starts it. The loader's inner listener writes numeric states into adStates, stores
 * loaded ads in the shared ObjectCache and counts failures in AdState.failCounts. isAdReady and
 * destroyAd read and clear that same cache, destroying both the wrapper and the SDK object it
 * holds.
 */
package com.sollavex.timer.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sollavex.timer.ad.strategy.AdStrategyUtils;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAd;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAds;
import com.sollavex.timer.ads.thirdparty.admob.AdmobInterstitialAd;
import com.sollavex.timer.ads.thirdparty.admob.AdmobNativeAd;
import com.sollavex.timer.util.ImageUtil;
import com.sollavex.timer.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private static volatile AdManager instance;
    /**
     * Per-key state codes, created lazily on the first setState. The codes written in this file
     * are 1 while a load is in flight, 3 after success, failure or a cache hit, 4 on impression
     * and 5 on click.
     */
    private HashMap<String, Integer> adStates;

    //设置或获取一个广告占位id的状态
    public int getState(String key) {
        // Empty, unknown or never-set keys all read as 0, and so does any key read before the map
        // exists.
        int currentStatus = 0;
        if (!TextUtils.isEmpty(key) && adStates != null && adStates.containsKey(key)) {
            currentStatus = adStates.get(key);
        }
        return currentStatus;
    }

    public void setState(String key, int state) {
        // Empty keys are dropped silently, so getState keeps returning 0 for them.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (adStates == null) {
            adStates = new HashMap<>();
        }
        adStates.put(key, state);
    }


    /**
     * Double-checked locking on the volatile field builds only one instance even if threads race
     * on the first call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    //是否已经缓存了该广告
    public boolean isAdReady(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // The cache may hold an allinone NativeAd wrapper, and the inner ad object is what gets
        // checked. For example, a wrapper around an AdmobNativeAd whose isValid() is false has its
        // entry removed, the inner ad destroyed, and false returned.
        if (ObjectCache.getInstance().contains(key)) {
            Object cachedAd = ObjectCache.getInstance().get(key);
            if (cachedAd != null && cachedAd instanceof NativeAd) {
                cachedAd = ((NativeAd) cachedAd).getAdObject();
            }
            // A wrapper with no inner object counts as not ready, but its entry stays in the
            // cache.
            if (cachedAd == null) {
                return false;
            }
            if (cachedAd instanceof ThirdPartyAd && !((ThirdPartyAd) cachedAd).isValid()) {
                //已经不可用了，缓存去掉
                ObjectCache.getInstance().remove(key);
                destroyAdObject(cachedAd);
                return false;
            }
            // A non-null object that is not a ThirdPartyAd is treated as ready without any
            // validity check.
            return true;
        }
        return false;
    }

    public void loadAd(Context context, String unitId, String key, AdListener callback) {
        //判断context是否为有效的
        if (!ImageUtil.isContextAlive(context)) {
            return;
        }
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(key)) {
            LogUtil.warn("AdManager", "unitId or key is empty");
            return;
        }
        // The strategy gate is applied per unitId, and a refusal returns without calling the
        // callback.
        if (!AdStrategyUtils.isAdAllowed(unitId, "service_119")) {
            return;
        }
        // A key in AdState.closedKeys stays blocked for as long as it is in that list, and no
        // callback fires.
        if (AdState.closedKeys.contains(key)) {
            LogUtil.warn("AdManager", "unitId=" + unitId + " ,key=" + key + " 广告已经被主动关闭，这个生命周期不再请求");
            return;
        }
        //判断该id是否已经被缓存了
        if (getInstance().isAdReady(key)) {
            LogUtil.warn("AdManager", "广告已有缓存，不请求：unitId=" + unitId + " ,key=" + key);
            // The state is set to 3 before the callback, so a listener that reads getState sees
            // the finished state.
            getInstance().setState(key, 3);
            Object cachedAd = getInstance().getCachedAd(key);
            if (callback != null) {
                // What sits in the cache is the Ad object that AdLoader's listener received in
                // onAdLoaded.
                callback.onAdLoaded((Ad) cachedAd);
            }
            return;
        }
        LogUtil.debug("AdManager", "try to request, state " + getInstance().getState(key));
        //判断是否已经在加载中
        if (getInstance().getState(key) == 1) {
            LogUtil.warn("AdManager", "unitId=" + unitId + " ,key=" + key + "广告已经在请求，稍候");
            return;
        }

        //请求广告
        AdLoader adLoader = getInstance().createLoader(unitId, key);
        adLoader.initSdks(context);
        adLoader.setListener(callback);
        startLoad(context, adLoader);
    }

    private void startLoad(Context context, AdLoader adLoader) {
        // With a dead context nothing loads, and the key's state is left as it was.
        if (!ImageUtil.isContextAlive(context)) {
            return;
        }
        adLoader.load(context);
    }

    /**
     * A wrapper is destroyed first and then the inner SDK object it held. A ThirdPartyAd is hidden
     * before it is destroyed, a Facebook native ad unregisters its view first, and other types are
     * left alone.
     */
    private void destroyAdObject(Object cachedAd) {
        if (cachedAd == null) {
            return;
        }
        if (cachedAd instanceof NativeAd) {
            // The inner reference is read before destroy() so it is still available for the second
            // teardown.
            Object adObject = ((NativeAd) cachedAd).getAdObject();
            ((NativeAd) cachedAd).destroy();
            //再销毁真正的广告
            cachedAd = adObject;
        }
        if (cachedAd instanceof ThirdPartyAd) {
            ((ThirdPartyAd) cachedAd).onHide();
            ((ThirdPartyAd) cachedAd).destroy();
        } else if (cachedAd instanceof com.facebook.ads.NativeAd) {
            ((com.facebook.ads.NativeAd) cachedAd).unregisterView();
            ((com.facebook.ads.NativeAd) cachedAd).destroy();
        } else if (cachedAd instanceof NativeExpressAdView) {
            ((NativeExpressAdView) cachedAd).destroy();
        }
    }

    public void destroyAd(String key) {
        LogUtil.debug("AdManager", "destroyAd: key=" + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        //从缓存中移除并销毁
        Object cachedAd = ObjectCache.getInstance().remove(key);
        destroyAdObject(cachedAd);
    }

    private AdLoader createLoader(String unitId, String key) {
        return new AdLoader(unitId, key);
    }

    /**
     * Loader for a single unitId/key pair. SDKs are keyed by sdkName, so two SDKs reporting the
     * same name would keep only the later one.
     */
    public static class AdLoader {
        private String unitId;
        Map<String, ThirdPartyAd> thirdPartySdks;
        private String key;
        private AdListener callback;

        public AdLoader(String unitId, String key) {
            this.unitId = unitId;
            this.key = key;
            thirdPartySdks = new HashMap<>(10);
        }

        /**
         * HashMap does not keep insertion order, so the array built in load follows hash order,
         * not the order of these calls.
         */
        public AdLoader initSdks(Context context) {
            addAdmobNative(context);
            addAdmobInterstitial(context);
            return this;
        }

        private AdLoader addAdmobInterstitial(Context context) {
            AdmobInterstitialAd admobInterstitialAd = new AdmobInterstitialAd(context);
            thirdPartySdks.put(admobInterstitialAd.sdkName(), admobInterstitialAd);
            return this;
        }

        private AdLoader addAdmobNative(Context context) {
            AdmobNativeAd admobNativeAd = new AdmobNativeAd(context);
            thirdPartySdks.put(admobNativeAd.sdkName(), admobNativeAd);
            return this;
        }

        public AdLoader setListener(AdListener callback) {
            this.callback = callback;
            return this;
        }

        public void load(@NonNull Context context) {
            // The key is marked in flight before any SDK work, so overlapping loadAd calls return
            // early.
            AdManager.getInstance().setState(key, 1);
            LogUtil.debug("AdManager", "加载新广告：unitId=" + unitId + " ,key=" + key);
            NativeAd nativeAd = new NativeAd(context, unitId);
            AdListener innerListener = new AdListener() {
                @Override
                public void onError(Ad ad, String message) {
                    LogUtil.warn("AdManager",
                            "广告加载失败 unitId=" + unitId + " ,key=" + key + " 原因为:" + message);
                    // A failure resets the state to 3, which lets a later loadAd try again.
                    AdManager.getInstance().setState(key, 3);
                    if (callback != null) {
                        callback.onError(ad, message);
                    }
                    //加载失败计数
                    if (AdState.failCounts.get(key) != null) {
                        int failCount = AdState.failCounts.get(key);
                        if (failCount + 1 >= AdState.maxFailures) {
                            //达到上限后清掉计数
                            AdState.failCounts.remove(key);
                        } else {
                            AdState.failCounts.put(key, failCount + 1);
                        }
                    } else {
                        AdState.failCounts.put(key, 1);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    LogUtil.info("AdManager", "广告加载成功  unitId=" + unitId + " ,key=" + key);
                    // The ad is cached before the state change and the callback, so a callback
                    // that calls isAdReady or getCachedAd finds it. Any earlier entry for this key
                    // is replaced.
                    AdManager.getInstance().cacheAd(key, ad);
                    AdManager.getInstance().setState(key, 3);
                    if (callback != null) {
                        callback.onAdLoaded(ad);
                    }
                    //请求成功后，清空失败计数
                    if (AdState.failCounts.get(key) != null) {
                        AdState.failCounts.remove(key);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    LogUtil.debug("AdManager", "广告点击 unitId=" + unitId + " ,key=" + key);
                    //三方传递的点击事件
                    AdManager.getInstance().setState(key, 5);
                }


                @Override
                public void onLoggingImpression(Ad ad) {
                    LogUtil.debug("AdManager", "Ad is showing unitId=" + unitId + " ,key=" + key);
                    AdManager.getInstance().setState(key, 4);
                }
            };

            // Third-party SDKs are attached only when at least one was registered by initSdks.
            if (thirdPartySdks.size() > 0) {
                Collection<ThirdPartyAd> values = thirdPartySdks.values();
                nativeAd.setThirdPartySDKs(
                        new ThirdPartyAds.Builder().addAll(
                                values.toArray(new ThirdPartyAd[values.size()])
                                , nativeAd, nativeAd).build());
            }
            // The listener is set before loadAd, so it is in place when loading begins.
            nativeAd.setAdListener(innerListener);
            nativeAd.loadAd();
            LogUtil.info("AdManager", "广告开始加载 unitId=" + unitId + " ,key=" + key);
        }
    }

    private void cacheAd(@NonNull String key, @NonNull Object adObj) {
        // The @NonNull annotations are not enforced at runtime, so null or empty input is checked
        // here and ignored.
        if (TextUtils.isEmpty(key) || adObj == null) {
            return;
        }
        ObjectCache.getInstance().put(key, adObj);
    }

    public Object getCachedAd(@NonNull String key) {
        // Returns whatever was stored, possibly a NativeAd wrapper, or null for an empty key or a
        // missing entry.
        return TextUtils.isEmpty(key) ? null : ObjectCache.getInstance().get(key);
    }
}
