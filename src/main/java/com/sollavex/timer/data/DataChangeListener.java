/*
 * Single no-argument callback that DataManager calls after festival checks; listeners must re-read
 * its data themselves.
 */
package com.sollavex.timer.data;

public interface DataChangeListener {
    void onDataChanged();
}
