/*
 * Getters for a native ad's image URL, icon URL, call-to-action, body and headline strings, each
 * of which may be null.
 */
package com.sollavex.timer.ads.contract;

import android.support.annotation.Nullable;

public interface NativeAdAssets {
    @Nullable
    String getImageUrl();

    @Nullable
    String getIconUrl();

    @Nullable
    String getCallToActionText();

    @Nullable
    String getBodyText();

    @Nullable
    String getHeadlineText();
}
