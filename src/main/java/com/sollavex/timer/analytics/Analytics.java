/*
 * A lazily created singleton around FirebaseAnalytics bound to the application. Every logEvent
 * overload ends in the Bundle version.
 */
package com.sollavex.timer.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollavex.timer.LeApplication;

public class Analytics {
    private FirebaseAnalytics firebase;

    /* Singleton */
    private Analytics() {
        firebase = FirebaseAnalytics.getInstance(LeApplication.getInstance());
    }

    public static Analytics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once
     * and only then.
     */
    private static class SingletonHolder {
        private static Analytics INSTANCE = new Analytics();
    }

    public void logEvent(String key) {
        logEvent(key, (Bundle) null);
    }

    /**
     * Each Param becomes a string extra, and a later Param with the same key overwrites an earlier
     * one. A null array still sends an empty Bundle.
     */
    public void logEvent(String key, Param... params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Param param : params) {
                bundle.putString(param.key, param.value);
            }
        }
        logEvent(key, bundle);
    }

    public void logEvent(String key, Bundle params) {
        firebase.logEvent(key, params);
    }
}
