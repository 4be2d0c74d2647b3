/* Stand-in for the third-party SDK's setup entry (AppContextHolder): keeps the application context,
 * app key, config, debug flag and the message listener. The SDK hands each push message it receives
 * to that listener; onMessageReceived is that entry point (a run delivers a message through it). */
package com.thirdparty.sdk.core.setup;

import android.content.Context;

import events.bus.core.EventCallback;

public final class AppContextHolder {
    private static Context context;
    private static String appKey;
    private static AppConfig config;
    private static boolean debug;
    private static EventCallback messageListener;

    private AppContextHolder() {
    }

    public static void init(Context context, String appKey, AppConfig config) {
        AppContextHolder.context = context.getApplicationContext();
        AppContextHolder.appKey = appKey;
        AppContextHolder.config = config;
    }

    public static void setDebug(boolean debug) {
        AppContextHolder.debug = debug;
    }

    public static void setMessageListener(EventCallback listener) {
        messageListener = listener;
    }

    /** A push message arrived: it goes to the message listener, if one is set. */
    public static void onMessageReceived(Object message) {
        EventCallback listener = messageListener;
        if (listener != null) {
            listener.onEvent(message);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static AppConfig getConfig() {
        return config;
    }
}
