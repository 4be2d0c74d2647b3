package com.sollavex.timer.util;

import android.app.Application;

/**
 * Startup state: running from creation until DataManager.initData has finished seeding, ready
 * after that.
 */
public class AppStateManager {
    private volatile boolean ready;

    public AppStateManager(Application application) {
    }

    public boolean isRunning() {
        return !ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady() {
        ready = true;
    }
}
