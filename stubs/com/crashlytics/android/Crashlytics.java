/* Stand-in for the Crashlytics kit: logged exceptions are kept (nothing is reported). */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final List<Throwable> LOGGED = new ArrayList<>();

    public static void logException(Throwable throwable) {
        synchronized (LOGGED) {
            LOGGED.add(throwable);
        }
    }

    /** The exceptions logged so far. */
    public static List<Throwable> getLoggedExceptions() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }
}
