/*
 * Posts runnables to the main thread's queue, at once or after a delay in ms; each call builds a
 * fresh Handler on the main Looper.
 */
package com.sollavex.timer.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class AsyncRunner {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
