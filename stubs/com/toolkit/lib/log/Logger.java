/* Stand-in for the toolkit logging library's Logger: writes to logcat at debug level. */
package com.toolkit.lib.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
