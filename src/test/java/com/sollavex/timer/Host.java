package com.sollavex.timer;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sollavex.timer.service.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part that Robolectric leaves to a run: it creates the TimerService that LeApplication
 * starts, hands its binder to ServiceProxy's binding, and waits until the seeding that LeApplication
 * began on the io thread has finished.
 */
public final class Host {

    private Host() {
    }

    public static TimerService startService() {
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TimerService.class);
        TimerService service = Robolectric.buildService(TimerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(intent));
        app.getServiceController().startService(intent);
        awaitStartup();
        return service;
    }

    public static void awaitStartup() {
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        while (!app.getStartupTasks().isReady()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("startup did not finish");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
