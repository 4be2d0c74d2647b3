/*
 * Walks one 60 s timer through start, pause, resume, stop and a final restart while checking the
 * service's side effects. These are the foreground notification present from launch, and the wake
 * alarm at the moment the timer would end. They also include a wake lock once that alarm's intent
 * is delivered, a single history row across start and resume, and the ongoing "t1" notification.
 * The state goes 1 after start, 3 after pause, 2 after resume and 5 after stop. The last step
 * checks that onDestroy ends the tick loop.
 */
package com.sollavex.timer.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.entity.Original;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23 under J10: a basic timer through ServiceProxy and TimerService: foreground state, the tick loop,
 * the wake alarm, the history row and the ongoing notification. The engine's tests instrument the service
 * package, so that its wall clock (the tick debounce, the screen-off mark) follows the device clock
 * that the tests move with the looper, as a device's would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class TimerServiceTest {

    /** The screen-wake alarm set for the given time, or null. */
    private static ShadowAlarmManager.ScheduledAlarm wakeAlarmAt(long at) {
        // Matches on exact trigger time and returns the first match, so callers must pass exactly
        // the computed end time.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.triggerAtTime == at) return alarm;
        }
        return null;
    }

    @Test
    public void basicTimerCountsPausesResumesAndStops() {
        TimerService service = startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        ServiceProxy proxy = app.getServiceController();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Original timer = app.getDataManager().getOriginals().get(0); // 60 s
        int histories = HistoryManager.count();
        // Read before the start, so startedAt + 60000 is the timer's end, where the wake alarm is
        // expected.
        long startedAt = SystemClock.elapsedRealtime();

        proxy.startOrResumeTask(timer);
        idle(0);
        long start = timer.passed;
        assertEquals(0, start);     // the tick that comes at once on a start counts no second
        ShadowAlarmManager.ScheduledAlarm wake = wakeAlarmAt(startedAt + 60000);
        // wake must be non-null here; if no alarm was set, this line fails with a
        // NullPointerException.
        Intent fired = shadowOf(wake.operation).getSavedIntent();
        assertEquals("com.sollavex.timer.action.READY_LIGHT_SCREEN", fired.getAction());
        // The alarm's saved intent is handed straight to onStartCommand, as the alarm would
        // deliver it.
        service.onStartCommand(fired, 0, 1);
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        idle(3000);
        // Start adds one history row; the resume below must not add another.
        assertEquals(histories + 1, HistoryManager.count());
        assertEquals(1, timer.state);
        assertEquals(start + 3000, timer.passed);
        assertEquals(1, notifications("t1").size());

        proxy.pauseTask(timer);
        idle(2000);
        assertEquals(3, timer.state);
        assertEquals(start + 3000, timer.passed);
        // Pausing removes the wake alarm set for the original end time.
        assertNull(wakeAlarmAt(startedAt + 60000));

        proxy.startOrResumeTask(timer);
        idle(2000);
        assertEquals(2, timer.state);
        assertEquals(start + 5000, timer.passed);
        assertEquals(histories + 1, HistoryManager.count());

        proxy.stopTask(timer);
        idle(1000);
        assertEquals(5, timer.state);
        // Stop resets passed to 0 and removes the ongoing notification.
        assertEquals(0, timer.passed);
        assertEquals(0, notifications("t1").size());

        // the tick loop ends with the service
        proxy.startOrResumeTask(timer);
        idle(2000);
        service.onDestroy();
        // Read after onDestroy; another 2 s of idle must leave it unchanged.
        long passed = timer.passed;
        idle(2000);
        assertEquals(passed, timer.passed);
    }
}
