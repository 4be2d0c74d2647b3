/* Stand-in for the third-party SDK's page tracker: once registered with the application it follows
 * the activity lifecycle and knows the page (activity) in the foreground. */
package com.thirdparty.sdk.web.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class WebPageTracker {
    private static final WebPageTracker INSTANCE = new WebPageTracker();

    private WeakReference<Activity> currentPage = new WeakReference<>(null);

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentPage = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentPage.get() == activity) {
                currentPage = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private WebPageTracker() {
    }

    public static WebPageTracker getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
        currentPage = new WeakReference<>(null);
    }

    /** The resumed activity, or null when none is. */
    public Activity getCurrentPage() {
        return currentPage.get();
    }
}
