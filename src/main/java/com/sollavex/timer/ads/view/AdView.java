/*
 * A FrameLayout base class that takes a cached ad for a key from AdManager, builds a child view
 * for it with NativeAdViewFactory, and passes open, click and close events on to an optional
 * listener. load stores unitId, key and viewType, then calls fill when autoLoad is set and no view
 * is shown yet. fill checks that the ad is ready, unwraps a NativeAd, picks a layout, and ends in
 * onFilled or onFillFailed. Closing destroys the cached ad for the key.
 */
package com.sollavex.timer.ads.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allinone.ads.NativeAd;
import com.sollavex.timer.ads.AdManager;
import com.sollavex.timer.ads.AdState;
import com.sollavex.timer.ads.NativeAdViewFactory;
import com.sollavex.timer.ads.contract.AdViewProvider;
import com.sollavex.timer.ads.contract.NativeAdAssets;
import com.sollavex.timer.ads.contract.Showable;
import com.sollavex.timer.ads.thirdparty.ThirdPartyAdCallback;
import com.sollavex.timer.util.LogUtil;

public abstract class AdView extends FrameLayout implements ThirdPartyAdCallback {
    private static final String TAG = "a";

    /**
     * When false, load only records unitId, key and viewType, and fill must be called separately.
     */
    protected boolean autoLoad = true;
    /**
     * Set only in onFilled with a non-null view and not reset in this class, so a later load on
     * the same view logs and skips fill.
     */
    protected boolean filled;

    protected AdViewType viewType;
    protected String unitId;
    protected String key;

    protected Context context;
    protected ThirdPartyAdCallback listener;

    public enum AdViewType {
        INTERSTITIAL,
        BANNER
    }

    public AdView(@NonNull Context context) {
        this(context, null);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setListener(ThirdPartyAdCallback listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * Uses unitId as both unit id and key; the view type comes from getAdViewType, which
     * subclasses override.
     */
    public void loadAd(String unitId) {
        load(unitId, unitId, getAdViewType());
    }

    /**
     * The fields are assigned before fill because fill reads key and viewType.
     */
    public void load(String unitId, String key, AdViewType viewType) {
        this.unitId = unitId;
        this.key = key;
        this.viewType = viewType;

        if (autoLoad) {
            if (filled) {
                LogUtil.debug(TAG, "广告已经拼装过了，不需要重复拼装 unitId=" + unitId + " ,key=" + key);
            } else {
                fill();
            }
        }
    }

    public void fill() {
        // A key with no ready ad fails at once; the cache is not touched.
        if (!AdManager.getInstance().isAdReady(key)) {
            onFillFailed();
            return;
        }

        Object adObject = AdManager.getInstance().getCachedAd(key);
        // A NativeAd wrapper is replaced by its inner object before the type checks below.
        if (adObject instanceof NativeAd) {
            adObject = ((NativeAd) adObject).getAdObject();
        }

        // Only these three types are rendered; any other object, including null, goes to
        // onFillFailed.
        if (adObject instanceof NativeAdAssets
                || adObject instanceof Showable
                || adObject instanceof AdViewProvider) {
            // a non-zero layout id selects that layout, otherwise the view type decides
            View view = getLayoutResId() != 0 ?
                    NativeAdViewFactory.getInstance().createView(context, adObject, this, getLayoutResId())
                    : NativeAdViewFactory.getInstance().createViewForType(context, adObject, this, viewType);
            onFilled(view);
        } else {
            onFillFailed();
        }
    }

    @Override
    public void onOpened() {
    }

    public void onFilled(View view) {
        LogUtil.debug(TAG, "广告拼装成功 unitId=" + unitId + " ,key=" + key);
        // A null view is logged as success but changes nothing, and filled stays false so a later
        // load tries again.
        if (view != null) {
            filled = true;
            if (listener != null) {
                listener.onOpened();
            }
            // A View that already has a parent cannot be added with addView, so its old parent is
            // emptied first, which removes all of that parent's children.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            // This container keeps at most one child, the current ad view.
            removeAllViews();
            addView(view);
        }
    }

    public void onFillFailed() {
        LogUtil.debug(TAG, "广告拼装失败 unitId=" + unitId + " ,key=" + key);
    }

    @Override
    public void onClosed() {
        // Close type 1 does not record the key in AdState.closedKeys.
        closeAd(1);
    }

    public void closeAd(int closeType) {
        LogUtil.debug(TAG, "广告关闭 unitId=" + unitId + " ,key=" + key);
        // close type 0 remembers the key as closed
        if (closeType == 0 && !AdState.closedKeys.contains(key)) {
            AdState.closedKeys.add(key);
        }
        if (listener != null) {
            listener.onClosed();
        }
        // Runs after the listener is told, whatever the close type.
        AdManager.getInstance().destroyAd(key);
    }

    @Override
    public void onClicked() {
        LogUtil.debug(TAG, "广告被点击 unitId=" + unitId + " ,key=" + key);
        if (listener != null) {
            listener.onClicked();
        }
    }

    /**
     * Zero selects the layout by view type in fill(); subclasses return a layout resource id to
     * use that layout.
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Null here; loadAd passes whatever a subclass returns.
     */
    protected AdViewType getAdViewType() {
        return null;
    }
}
