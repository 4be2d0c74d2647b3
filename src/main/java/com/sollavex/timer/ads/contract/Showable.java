/*
 * Single show() contract for ads that can display themselves once loaded.
 */
package com.sollavex.timer.ads.contract;

/**
 * 提供展示接口，sdk支持
 */
public interface Showable {
    void show();
}
