/*
 * Holds a volatile ready flag that starts false and only ever turns true; isRunning returns its
 * negation. setReady also restores the tasks when the service proxy already has a bound service.
 */
package com.sollavex.timer.util;

import android.app.Application;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.service.ServiceProxy;

/**
 * Startup state: running from creation until DataManager.initData has finished seeding, ready
 * after that.
 */
public class AppStateManager {
    /**
     * volatile, so a flag set on one thread is seen by reads on other threads.
     */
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
        // A binding that came before the seeding ended left the restore to this point.
        ServiceProxy proxy = LeApplication.getInstance().getServiceController();
        if (proxy.getService() != null) {
            proxy.restoreTasks();
        }
    }
}
