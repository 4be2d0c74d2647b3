/*
 * Maps a preference key to its store key unchanged, so null gives null.
 */
package com.sollavex.timer.util;

public class PrefKeys {
    /**
     * Key under which a preference is stored; the same key always gives the same store key.
     */
    public static String toStoreKey(String key) {
        return key;
    }
}
