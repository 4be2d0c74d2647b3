/*
 * Process-wide map from key to object, holding the ads that AdManager caches. Each read and write
 * synchronizes on one private lock, but contains followed by get are two separate locked steps, so
 * another thread may remove the entry between them. get returns null both for missing keys and for
 * stored null values.
 */
package com.sollavex.timer.ads;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class ObjectCache {
    private static volatile ObjectCache instance;

    private Object lock = new Object();
    private Map<String, Object> cache;

    public ObjectCache() {
        cache = new HashMap<String, Object>();
    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }

    public Object get(@NonNull String key) {
        synchronized (lock) {
            return cache.containsKey(key) ? cache.get(key) : null;
        }
    }

    public void put(@NonNull String key, @NonNull Object ad) {
        synchronized (lock) {
            cache.put(key, ad);
        }
    }

    public boolean contains(@NonNull String key) {
        synchronized (lock) {
            return cache.containsKey(key);
        }
    }

    public Object  remove(@NonNull String key) {
        synchronized (lock) {
            return cache.remove(key);
        }
    }
}
