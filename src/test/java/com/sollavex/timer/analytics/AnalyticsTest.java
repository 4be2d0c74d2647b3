/*
 * Opens the timer finish screen for the first timer in the data manager, with sound off and
 * vibrate on, taps close, and checks the two events logged to FirebaseAnalytics. The event count
 * is taken before the screen opens and the list is sliced from that point, so events logged while
 * the service started are left out of the count and order checks.
 */
package com.sollavex.timer.analytics;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollavex.timer.Host;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.ui.TimerFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: the app's events and their Param values reach Firebase Analytics (the stand-in keeps them). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void finishScreenEventsReachFirebaseWithParams() {
        Host.startService();
        LeApplication app = LeApplication.getInstance();
        Original original = app.getDataManager().getOriginals().get(0);
        // These flags go into the "timeable" extra; the close event must report them.
        original.sound = false;
        original.vibrate = true;
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        int before = firebase.getLoggedEvents().size();

        Intent intent = new Intent(app, TimerFinishActivity.class).putExtra("timeable", original);
        TimerFinishActivity activity = Robolectric.buildActivity(TimerFinishActivity.class, intent).setup().get();
        activity.findViewById(R.id.timer_finish_close).performClick();
        // Close finishes the screen, and the close event is logged along the way.
        assertTrue(activity.isFinishing());

        List<FirebaseAnalytics.Event> events = firebase.getLoggedEvents();
        events = events.subList(before, events.size());
        assertEquals(2, events.size());
        assertEquals("alertpage_show_vertical", events.get(0).name);
        // alertver_time is the duration in whole seconds, by integer division: 90500 ms gives
        // "90".
        assertEquals(String.valueOf(original.duration / 1000L), events.get(0).params.getString("alertver_time"));
        Bundle close = events.get(1).params;
        assertEquals("alertpage_close", events.get(1).name);
        // Sound and vibrate are reported as "no"/"yes" strings, not booleans.
        assertEquals("no", close.getString("alert_sound"));
        assertEquals("yes", close.getString("alert_shake"));
    }
}
