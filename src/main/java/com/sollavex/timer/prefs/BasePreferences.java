/*
 * Base for named preference stores that wrap a LeSharedPreferences and expose typed get and put
 * methods. Each key is mapped through PrefKeys.toStoreKey before reaching the store, and while the
 * dead flag is set, writes are skipped and reads return the caller's default. A subclass supplies
 * getStoreName and must call initStore before any access, since getStore returns the field as is.
 */
package com.sollavex.timer.prefs;

import android.content.Context;

import com.sollavex.lesp.LeSharedPreferences;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.PrefKeys;

public abstract class BasePreferences {
    private Context context;

    /**
     * Log tag taken from the runtime subclass name, e.g. TimerPreferences.
     */
    protected final String tag;
    private boolean dead = false;

    private LeSharedPreferences store;

    BasePreferences(Context context) {
        tag = this.getClass().getSimpleName();
        this.context = context;
    }

    /**
     * Logs on every check while dead, and each getter and setter checks first.
     */
    protected boolean isDead() {
        if (dead) {
            LogUtil.debug(tag, "I am dead.");
        }
        return this.dead;
    }

    /**
     * Depends on getStoreName, so call it from the subclass constructor after super returns.
     */
    void initStore() {
        this.store = new LeSharedPreferences(context, getStoreName());
    }

    abstract String getStoreName();

    protected LeSharedPreferences getStore() {
        return this.store;
    }


    public void putBoolean(String key, boolean value) {
        if (isDead()) {
            return;
        }
        getStore().putBoolean(PrefKeys.toStoreKey(key), value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (isDead()) {
            return defaultValue;
        }
        return getStore().getBoolean(PrefKeys.toStoreKey(key), defaultValue);
    }

    public void putInt(String key, int value) {
        if (isDead()) {
            return;
        }
        getStore().putInt(PrefKeys.toStoreKey(key), value);
    }

    public int getInt(String key, int defaultValue) {
        if (isDead()) {
            return defaultValue;
        }
        return getStore().getInt(PrefKeys.toStoreKey(key), defaultValue);
    }

    public void putLong(String key, long value) {
        if (isDead()) {
            return;
        }
        getStore().putLong(PrefKeys.toStoreKey(key), value);
    }

    public long getLong(String key, long defaultValue) {
        if (isDead()) {
            return defaultValue;
        }
        return getStore().getLong(PrefKeys.toStoreKey(key), defaultValue);
    }

    public void putString(String key, String value) {
        if (isDead()) {
            return;
        }
        getStore().putString(PrefKeys.toStoreKey(key), value);
    }

    public String getString(String key, String defaultValue) {
        if (isDead()) {
            return defaultValue;
        }
        return getStore().getString(PrefKeys.toStoreKey(key), defaultValue);
    }
}
