/*
 * Contract for any object that supplies an Android View through getView.
 */
package com.sollavex.timer.ads.contract;

import android.view.View;

public interface AdViewProvider {
    View getView();
}
