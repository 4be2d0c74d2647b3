/*
 * Starts a 60 s timer, taps the icon in its notification as posted, and passes the resulting
 * service intent to TimerService by hand. The test then checks that the notification is gone and
 * that a floating window keeps counting down. Stopping the task must remove the window.
 */
package com.sollavex.timer.floating;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.service.TimerService;
import com.sollavex.timer.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: a running timer moved from its notification into a floating window. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class FloatingWindowManagerTest {

    @Test
    public void rangeOneClickMovesTheTimerIntoAWindowThatKeepsCounting() {
        TimerService service = startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        // Grants the overlay permission so the window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        Original timer = app.getDataManager().getOriginals().get(0); // 60 s
        app.getServiceController().startOrResumeTask(timer);
        idle(1000);

        // a tap on the notification's icon, as posted
        shadowOf(app).clearStartedServices();
        // Inflates the notification's RemoteViews as posted and clicks its icon view.
        notifications("t1").get(0).contentView.apply(app, null).findViewById(R.id.notify_icon).performClick();
        // The started intent is not delivered by itself here, so it is passed to onStartCommand
        // directly.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertTrue(notifications("t1").isEmpty());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        TextView left = windows.getViews().get(0).findViewById(R.id.floating_window_duration);
        long remaining = timer.getRemaining();
        idle(2000);
        // After two seconds the remaining time has dropped by exactly 2000 ms.
        assertEquals(remaining - 2000, timer.getRemaining());
        // The window shows the remaining time formatted by DateUtils.formatDuration.
        assertEquals(DateUtils.formatDuration(timer.getRemaining()), left.getText().toString());
        assertTrue(notifications("t1").isEmpty());

        app.getServiceController().stopTask(timer);
        // Stopping the task removes the floating window.
        assertTrue(windows.getViews().isEmpty());
    }
}
