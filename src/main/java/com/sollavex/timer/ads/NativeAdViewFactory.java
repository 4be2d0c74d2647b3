/*
 * Turns a loaded ad object into something displayable. dispatchView picks the path: a nonzero
 * layout id, or no usable type, inflates a native layout; BANNER asks the ad for its own view;
 * INTERSTITIAL shows the ad itself and returns null. buildNativeView fills title, body and
 * call-to-action text from NativeAdAssets. It then wraps the inflated layout in whatever container
 * each SDK path uses (Facebook NativeAdLayout, AdMob NativeAppInstallAdView, or the plain layout
 * for MoPub) and registers the clickable views. Images load through AsyncRunner, and the close
 * icon calls AdView.closeAd(0).
 */
package com.sollavex.timer.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.sollavex.timer.R;
import com.sollavex.timer.ads.view.AdView;
import com.sollavex.timer.ads.view.AdView.AdViewType;
import com.sollavex.timer.ad.facebook.FacebookNativeAd;
import com.sollavex.timer.ad.mopub.MopubNativeAd;
import com.sollavex.timer.ads.contract.AdViewProvider;
import com.sollavex.timer.ads.contract.NativeAdAssets;
import com.sollavex.timer.ads.contract.Showable;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAd;
import com.sollavex.timer.ads.thirdparty.admob.AdmobNativeAd;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.util.ImageUtil;
import com.mopub.nativeads.NativeRendererHelper;

import java.util.ArrayList;

/**
 * @Description 创建广告view的工厂类
 */
public class NativeAdViewFactory {
    private static volatile NativeAdViewFactory instance;

    private NativeAdViewFactory() {
    }

    /**
     * Locks on every call rather than checking first, and returns the same single instance either
     * way.
     */
    public static NativeAdViewFactory getInstance() {
        synchronized (NativeAdViewFactory.class) {
            if (instance == null) {
                instance = new NativeAdViewFactory();
            }
            return instance;
        }
    }

    /**
     * Passes a null type, so a zero layoutResId falls through to the default custom layout.
     */
    public View createView(Context context, Object adObject, AdView callback, int layoutResId) {
        return dispatchView(context, adObject, callback, layoutResId, null);
    }

    public View createViewForType(Context context, Object adObject, AdView callback,
            AdViewType adViewType) {
        return dispatchView(context, adObject, callback, 0, adViewType);
    }

    private View dispatchView(Context context, Object adObject, AdView callback, int layoutResId,
            AdViewType adViewType) {
        // A layout id wins over a type. createViewForType passes 0 so the type decides, and any
        // type other than BANNER or INTERSTITIAL falls back to R.layout.layout_custom_ad.
        if (layoutResId != 0) {
            return buildNativeView(context, adObject, callback, layoutResId);
        } else if (adViewType == AdViewType.BANNER) {
            return buildBannerView(context, adObject, callback);
        } else if (adViewType == AdViewType.INTERSTITIAL) {
            return buildInterstitialView(context, adObject, callback);
        } else {
            //默认使用自定义布局
            return buildNativeView(context, adObject, callback, R.layout.layout_custom_ad);
        }
    }

    private View buildNativeView(Context context, Object adObject, final AdView callback,
            int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied until a
        // container adds the view.
        View adView = inflater.inflate(layoutResId, null);
        //add close listener
        ImageView closeView = adView.findViewById(R.id.ad_close_icon);
        if (closeView != null) {
            closeView.setOnClickListener(v -> onCloseClicked(callback, v));
        }
        FrameLayout choiceContainer = adView.findViewById(R.id.ad_choices_container);
        FrameLayout mediaContainer = adView.findViewById(R.id.ad_mediaview_container);
        FrameLayout iconContainer = adView.findViewById(R.id.ad_icon);
        TextView downloadView = adView.findViewById(R.id.ad_download);
        TextView adTitle = adView.findViewById(R.id.ad_title);
        TextView adDescription = adView.findViewById(R.id.ad_description);
        //构造广告内容
        View result = null;
        // Only an object that is both NativeAdAssets and ThirdPartyAd gets a view; anything else
        // returns null. One that matches none of the three SDK classes below also returns null,
        // after its text has been filled.
        if (adObject instanceof NativeAdAssets && adObject instanceof ThirdPartyAd) {
            ((ThirdPartyAd) adObject).setCallback(callback);
            NativeAdAssets nativeAd = (NativeAdAssets) adObject;
            if (adTitle != null) {
                adTitle.setText(nativeAd.getHeadlineText());
            }
            if (adDescription != null) {
                adDescription.setText(nativeAd.getBodyText());
            }
            if (downloadView != null) {
                String cta = nativeAd.getCallToActionText();
                // A null or empty call-to-action falls back to R.string.download.
                cta = TextUtils.isEmpty(cta) ? context.getResources()
                        .getString(R.string.download) : cta;
                downloadView.setText(cta);
            }
            if (adObject instanceof FacebookNativeAd) {
                //FB原生广告的构造比较繁琐
                //需要使用FB的mediaView icon和chooseview作为容器
                Object validData = ((FacebookNativeAd) adObject).getValidData();
                // The inflated layout is nested in a NativeAdLayout. That same NativeAdLayout is
                // handed to AdOptionsView and becomes the returned view.
                NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
                nativeAdLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                MediaView mediaView = null;
                AdIconView adIcon = null;
                // The MediaView and AdIconView are created only when the valid data is a Facebook
                // NativeAd; otherwise registerViews receives nulls for them.
                if (validData instanceof com.facebook.ads.NativeAd) {
                    if (choiceContainer != null) {
                        choiceContainer.removeAllViews();
                        AdOptionsView chooseView = new AdOptionsView(context,
                                (com.facebook.ads.NativeAd) validData, nativeAdLayout);
                        choiceContainer.addView(chooseView);
                    }
                    if (mediaContainer != null) {
                        mediaContainer.removeAllViews();
                        mediaView = new MediaView(context);
                        mediaContainer.addView(mediaView);
                    }
                    if (iconContainer != null) {
                        iconContainer.removeAllViews();
                        adIcon = new AdIconView(context);
                        iconContainer.addView(adIcon);
                    }
                }

                // Only the call-to-action view is registered as clickable, and the list stays null
                // when the layout has no download view.
                ArrayList<View> clickableViews = null;
                if (downloadView != null) {
                    clickableViews = new ArrayList<>();
                    clickableViews.add(downloadView);
                }
                ((ThirdPartyAd) adObject).registerViews(adView, mediaView, adIcon,
                        clickableViews);
                result = nativeAdLayout;
            } else if (adObject instanceof AdmobNativeAd) {
                if (iconContainer != null) {
                    iconContainer.removeAllViews();
                    ImageView adIcon = new ImageView(context);
                    iconContainer.addView(adIcon);
                    loadImageAsync(context, adIcon, nativeAd.getIconUrl());
                }
                /* 由于admob的原生广告view需要用 NativeAppInstalAdView 作为容器
                 * 因此需要重新构建嵌套一遍布局*/
                NativeAppInstallAdView parentLayout = new NativeAppInstallAdView(context);
                result = parentLayout;
                parentLayout.addView(adView);
                ((ThirdPartyAd) adObject).registerAdView(parentLayout);
                if (mediaContainer != null) {
                    mediaContainer.removeAllViews();
                    ImageView mediaView = new ImageView(context);
                    loadImageAsync(context, mediaView, nativeAd.getImageUrl());
                    mediaContainer.addView(mediaView);
                }
                if (downloadView != null) {
                    ((ThirdPartyAd) adObject).registerView(downloadView);
                }
            } else if (adObject instanceof MopubNativeAd) {
                if (iconContainer != null) {
                    iconContainer.removeAllViews();
                    ImageView adIcon = new ImageView(context);
                    iconContainer.addView(adIcon);
                    loadImageAsync(context, adIcon, nativeAd.getIconUrl());
                }
                // The result stays null unless the valid data is a MopubAdHolder. In that case the
                // icon load is still posted and the call-to-action is still registered, but no
                // view is returned.
                Object validData = ((MopubNativeAd) adObject).getValidData();
                if (validData instanceof MopubNativeAd.MopubAdHolder) {
                    MopubNativeAd.MopubAdHolder holder = (MopubNativeAd.MopubAdHolder) validData;
                    ImageView privacyIconView = new ImageView(context);
                    NativeRendererHelper.addPrivacyInformationIcon(privacyIconView,
                            holder.staticNativeAd.getPrivacyInformationIconImageUrl(),
                            holder.staticNativeAd.getPrivacyInformationIconClickThroughUrl());
                    if (choiceContainer != null) {
                        choiceContainer.removeAllViews();
                        // The privacy icon is added at 100 by 100 pixels.
                        choiceContainer.addView(privacyIconView, 100, 100);
                    }
                    if (mediaContainer != null) {
                        mediaContainer.removeAllViews();
                        ImageView mediaView = new ImageView(context);
                        loadImageAsync(context, mediaView, nativeAd.getImageUrl());
                        mediaContainer.addView(mediaView);
                    }
                    result = adView;
                }
                if (downloadView != null) {
                    ((ThirdPartyAd) adObject).registerView(downloadView);
                }
            }
        }
        return result;
    }

    private static void onCloseClicked(AdView callback, View v) {
        if (callback != null) {
            callback.closeAd(0);
        }
    }

    /**
     * Shows the ad immediately as a side effect and always returns null. The callback is set
     * before show() so events raised during show reach it.
     */
    private View buildInterstitialView(Context context, Object adObject, AdView callback) {
        if (adObject != null) {
            //直接调用它自己的show方法
            if (adObject instanceof ThirdPartyAd) {
                //设置callback接口
                ((ThirdPartyAd) adObject).setCallback(callback);
            }
            if (adObject instanceof Showable) {
                ((Showable) adObject).show();
            }
        }
        return null;
    }

    /**
     * Returns the ad's own view, or null when the object is null or not an AdViewProvider.
     */
    private View buildBannerView(Context context, Object adObject, AdView callback) {
        if (adObject != null) {
            if (adObject instanceof ThirdPartyAd) {
                //设置callback接口
                ((ThirdPartyAd) adObject).setCallback(callback);
            }
            if (adObject instanceof AdViewProvider) {
                return ((AdViewProvider) adObject).getView();
            }
        }
        return null;
    }

    /**
     * Image loading is posted through AsyncRunner instead of running during view construction; the
     * captured ImageView is filled whenever the task runs.
     */
    private void loadImageAsync(final Context context, final ImageView imageView,
            final String imageUrl) {
        AsyncRunner.post(() -> loadImage(context, imageView, imageUrl));
    }

    private static void loadImage(Context context, ImageView imageView, String imageUrl) {
        ImageUtil.loadImage(context, imageView, imageUrl);
    }

}
