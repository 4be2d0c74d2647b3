/*
 * Checks that the service counts no time for a running timer while the screen is off. When the
 * screen comes back on, the whole off span is added to running timers only, while a paused timer
 * keeps its value. An Original keeps running and a Cook is paused after 2 s, so both states go
 * through the same broadcasts. Screen-off must also leave a snapshot of both in the task table.
 */
package com.sollavex.timer.service;

import android.content.Intent;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Original;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J23: TimerService stops ticking while the screen is off and catches up when it comes back on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class ScreenReceiverTest {

    @Test
    public void screenOnAddsTheOffTimeToRunningTimersOnly() {
        startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        ServiceProxy proxy = app.getServiceController();
        Original running = app.getDataManager().getOriginals().get(0);
        Cook paused = app.getDataManager().getCooks("Egg").get(0);
        proxy.startOrResumeTask(running);
        proxy.startOrResumeTask(paused);
        idle(2000);
        proxy.pauseTask(paused);
        // Both values are read after the pause, so any later difference comes only from the screen
        // broadcasts.
        long before = running.passed;
        long pausedAt = paused.passed;

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(20000);
        assertEquals(before, running.passed);
        assertEquals(2, TaskManager.queryAll().size()); // the snapshot a restart restores (J26)

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // idle(0) lets the screen-on broadcast be handled without moving the clock, so all 20000
        // ms added is the off span.
        idle(0);
        assertEquals(before + 20000, running.passed);   // the 20 s gap; the restarted loop's tick at once counts none
        assertEquals(pausedAt, paused.passed);
        long after = running.passed;
        // Once the screen is on, counting is normal again: 3 s of idle adds exactly 3000 ms.
        idle(3000);
        assertEquals(after + 3000, running.passed);
        assertEquals(pausedAt, paused.passed);
    }
}
