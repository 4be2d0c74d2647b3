/*
 * Callback for an ad's open, close and click events.
 */
package com.sollavex.timer.ads.thirdparty;

public interface ThirdPartyAdCallback {

    void onOpened();

    void onClosed();

    void onClicked();
}
