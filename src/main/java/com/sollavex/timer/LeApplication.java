/*
 * Sets up process-wide state when the app process starts and exposes it through a static accessor.
 * onCreate turns on crash reporting first, then publishes the singleton, configures the
 * third-party SDK and Firebase push handling, starts TimerService through a ServiceProxy that a
 * CombineServiceProxy then wraps, initialises the DataManager and AppStateManager, and stores the
 * first-launch time in TimerPreferences. Other code reaches the service proxies, data manager and
 * startup tasks through getInstance, which can only be used after onCreate has assigned the
 * instance.
 */
package com.sollavex.timer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sollavex.timer.config.BuildFlags;
import com.sollavex.timer.data.DataManager;
import com.sollavex.timer.push.FirebaseMessageHandler;
import com.sollavex.timer.service.CombineServiceProxy;
import com.sollavex.timer.service.ServiceProxy;
import com.sollavex.timer.service.TimerService;
import com.sollavex.timer.util.AppStateManager;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.prefs.TimerPreferences;
import com.thirdparty.sdk.core.setup.AppConfig;
import com.thirdparty.sdk.core.setup.AppContextHolder;
import com.thirdparty.sdk.web.tracker.WebPageTracker;

import events.bus.core.EventCallback;
import io.fabric.sdk.android.Fabric;

public class LeApplication extends Application {

    /**
     * Set in onCreate and null until then, so getInstance throws for any caller that runs earlier.
     */
    private static LeApplication instance = null;
    private ServiceProxy serviceController;
    private CombineServiceProxy serviceBridge;
    private DataManager dataManager;
    private AppStateManager startupTasks;

    /**
     * Throws a RuntimeException instead of returning null when called before onCreate has run.
     */
    public static synchronized LeApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("LeApplication is null or dead.");
        }
        return instance;
    }

    public ServiceProxy getServiceController() {
        return serviceController;
    }

    public CombineServiceProxy getServiceBridge() {
        return serviceBridge;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public AppStateManager getStartupTasks() {
        return startupTasks;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("LeApplication", "onCreate");
        // Runs before anything else in onCreate, so crash reporting is active for the rest of
        // startup.
        initCrashlytics();

        instance = this;

        initThirdPartySdks();

        // Init services
        serviceController = new ServiceProxy(this);
        serviceController.startService(new Intent(this, TimerService.class));
        // Wraps the ServiceProxy created just above, so it must be built after that proxy exists.
        serviceBridge = new CombineServiceProxy(serviceController);

        // Init data
        dataManager = new DataManager(this);
        dataManager.initData();

        startupTasks = new AppStateManager(this);

        // Record the first launch time
        long installTime = TimerPreferences.getInstance().getLong("install_time", 0L);
        // install_time is written only when the stored value is zero or below, which means the
        // first launch. For example, a stored 0 becomes the current millis, and later launches
        // keep that value. MainActivity checks this value to decide whether the install is older
        // than one day before offering the rating prompt.
        if (installTime <= 0) {
            TimerPreferences.getInstance().putLong("install_time", System.currentTimeMillis());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so secondary dex files are installed before any class in them is
        // loaded.
        MultiDex.install(this);
    }

    private void initCrashlytics() {
        // Crash reports are set up only for public builds; other builds skip Fabric entirely.
        if (BuildFlags.isPublicBuild()) {
            Fabric.with(this, new Crashlytics());
        }
    }


    private void initThirdPartySdks() {
        // Debug builds run the SDK in its test mode; every other build passes mode 1.
        AppContextHolder.init(this, "YOUR_APP_KEY",
                new AppConfig.Builder()
                        .setApiKey("YOUR_API_KEY")
                        .setAppId("YOUR_APP_ID")
                        .setChannelId("YOUR_CHANNEL_ID")
                        .setMode(BuildFlags.isDebug() ? AppConfig.MODE_TEST : 1)
                        .build());

        AppContextHolder.setDebug(BuildFlags.isDebug());
        WebPageTracker.getInstance().register(this);

        // 消息接受监听
        AppContextHolder.setMessageListener(new EventCallback() {
            @Override
            public void onEvent(Object o) {
                LogUtil.debug("LeApplication", "FCM onMessageReceived:" + o);
                // Only RemoteMessage events reach FirebaseMessageHandler; any other object is just
                // logged.
                if (o instanceof RemoteMessage) {
                    FirebaseMessageHandler.getInstance().handleMessage((RemoteMessage) o);
                }
            }
        });

        // Subscribes every install to the "all" topic; the result is only logged and a failure is
        // not retried.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(task -> logTopicSubscription(task));
    }

    private static void logTopicSubscription(Task task) {
        if (task.isSuccessful()) {
            LogUtil.info("LeApplication", "strong firebase subscribe topic is success");
        } else {
            LogUtil.info("LeApplication", "strong firebase subscribe topic is failure");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the register call made in initThirdPartySdks.
        WebPageTracker.getInstance().unregister(this);
    }

}
