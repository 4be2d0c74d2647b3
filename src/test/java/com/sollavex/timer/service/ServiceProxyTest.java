/*
 * Runs the same 60 s timer to its end three times, changing its sound and vibrate flags and the
 * device conditions between runs. Each run checks which finish surface appears and which alerts go
 * with it. In portrait without overlay permission a TimerFinishActivity is started. With the
 * permission a window view is added instead. In landscape only a "t2" notification appears.
 * MediaPlayer creations are collected through a create listener, so each run's player is checked
 * by index. Settings from one case stay in force for the next, so the cases depend on this order.
 */
package com.sollavex.timer.service;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.ui.TimerFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A basic timer's finish as ServiceProxy shows it (J13): page, overlay window (whose close is J7's ad point) or notification, with its alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class ServiceProxyTest {
    private LeApplication app;
    private Original timer;
    /**
     * Filled in creation order. Index 0 is the overlay run's player and index 1 the landscape
     * run's, because the first run has sound off and creates none.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        startService();
        app = (LeApplication) RuntimeEnvironment.getApplication();
        // Registered before any timer starts, so every player created during the test is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        timer = app.getDataManager().getOriginals().get(0); // 60 s, sound and vibrate on
    }

    /**
     * Moves the clock through the whole 60 s: 1.1 s, then 59 s. The ongoing "t1" notification must
     * exist after the first tick. At the end, state 4 and an empty "t1" list mark the finish.
     */
    private void runToEnd() {
        app.getServiceController().startOrResumeTask(timer);
        idle(1100);     // the first second's tick, which a frame being drawn may hold back a little
        assertEquals(1, notifications("t1").size());
        idle(59000);
        assertEquals(4, timer.state);
        assertTrue(notifications("t1").isEmpty());
    }

    @Test
    public void finishShowsThePageTheWindowOrANotificationWithTheTimersAlerts() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // portrait without overlay permission: TimerFinishActivity; sound off, vibration on
        timer.sound = false;
        runToEnd();
        Intent shown = started();
        assertEquals(TimerFinishActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(timer.id, ((Timeable) shown.getParcelableExtra("timeable")).id);
        ActivityController<TimerFinishActivity> page = Robolectric.buildActivity(TimerFinishActivity.class, shown).setup();
        assertTrue(players.isEmpty());
        assertTrue(shadowOf(vibrator).isVibrating());
        page.get().findViewById(R.id.timer_finish_close).performClick();
        // Closing the page finishes it. Destroying it must then stop the vibration the finish
        // started.
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());

        // overlays allowed: the finish window; sound on, vibration off
        ShadowSettings.setCanDrawOverlays(true);
        timer.sound = true;
        timer.vibrate = false;
        runToEnd();
        // With overlays allowed, no activity is started; the finish appears as a view in the
        // window manager.
        assertNull(started());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(0);
        assertTrue(players.get(0).isReallyPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        window.findViewById(R.id.timer_finish_close).performClick();
        assertTrue(windows.getViews().isEmpty());
        // Closing the window must take the player to END, which is more than pausing it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // landscape: a finish notification, the alarm for 5 s and vibration
        RuntimeEnvironment.setQualifiers("+land");
        timer.vibrate = true;
        runToEnd();
        assertNull(started());
        assertTrue(windows.getViews().isEmpty());
        assertFalse(notifications("t2").isEmpty());
        assertTrue(players.get(1).isReallyPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        // In this mode the alarm sound ends by itself after 5 s.
        idle(5000);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }
}
