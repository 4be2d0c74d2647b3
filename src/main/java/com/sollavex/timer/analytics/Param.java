/*
 * One named analytics parameter whose value is always stored as a string.
 */
package com.sollavex.timer.analytics;

public class Param {
    public String key;
    public String value;

    /**
     * true is sent as "yes" and false as "no".
     */
    public Param(String key, boolean value) {
        this(key, value ? "yes" : "no");
    }

    public Param(String key, int value) {
        this(key, String.valueOf(value));
    }

    public Param(String key, long value) {
        this(key, String.valueOf(value));
    }

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
