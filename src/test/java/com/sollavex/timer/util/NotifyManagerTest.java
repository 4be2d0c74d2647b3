/*
 * Runs TimerService with a timer and a combination active and checks the ongoing notifications
 * under the tag t1. It checks how many there are and which item each one's tap opens. opened()
 * feeds each notification's content Intent to the service's onStartCommand. It then reads the item
 * from the MainActivity Intent the service launches, so the tap is checked through the service's
 * own handling. The test then switches the show_notification preference off and on. Last, it stops
 * one timer and starts another, and the set of notifications must follow the running items.
 */
package com.sollavex.timer.util;

import android.app.Notification;
import android.content.Intent;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.service.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: ongoing notifications of running timers and combinations, and their tap. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class NotifyManagerTest {

    /** Taps each ongoing notification; returns the items the app opened at. */
    private static Set<String> opened(TimerService service) {
        // A set, so the order of the notifications does not matter; each entry is "timeable <id>"
        // or "combine <id>".
        Set<String> opened = new HashSet<>();
        for (Notification n : notifications("t1")) {
            // getSavedIntent unwraps the PendingIntent; the test requires the NOTIFICATION_CLICK
            // action on it before the service gets it.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals("com.sollavex.timer.action.NOTIFICATION_CLICK", tap.getAction());
            // Fed to the service by hand; started() then picks up the activity launch the service
            // makes in response.
            service.onStartCommand(tap, 0, 1);
            Intent launch = started();
            assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
            Timeable t = launch.getParcelableExtra("timeable");
            Combine c = launch.getParcelableExtra("combine");
            // An Intent without a timeable extra is taken as a combination; with neither extra, c
            // is null and this throws, failing the test.
            opened.add(t != null ? "timeable " + t.id : "combine " + c.id);
        }
        return opened;
    }

    @Test
    public void runningItemsHaveNotificationsWhoseTapOpensTheAppAtTheItem() {
        TimerService service = startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        Original timer = app.getDataManager().getOriginals().get(0);
        Combine combine = app.getDataManager().getCombines().get(0);
        // The first seeded timer and the first seeded combination; after idle(1000) each must have
        // its own notification, two in all.
        app.getServiceController().startOrResumeTask(timer);
        app.getServiceBridge().addCombine(combine);
        idle(1000);
        assertEquals(2, notifications("t1").size());

        assertEquals(new HashSet<>(Arrays.asList("timeable " + timer.id, "combine " + combine.id)), opened(service));

        // the drawer's switch off: cancelled, and no new ones while it stays off
        NotifyManager.getInstance().cancelAll(true);
        // The preference is turned off right after cancelAll(true), and the next two seconds must
        // post nothing again.
        TimerPreferences.getInstance().putBoolean("show_notification", false);
        idle(2000);
        assertTrue(notifications("t1").isEmpty());
        // Turning it back on must bring both notifications back within a second, with nothing
        // restarted.
        TimerPreferences.getInstance().putBoolean("show_notification", true);
        idle(1000);
        assertEquals(2, notifications("t1").size());

        // after one timer's notification goes, the timer started next gets its own beside the others
        List<Original> timers = app.getDataManager().getOriginals();
        // 60000 ms, so neither timer can end during the idles that follow.
        timers.get(1).duration = timers.get(2).duration = 60000;     // seeded at 0
        app.getServiceController().startOrResumeTask(timers.get(1));
        idle(1000);
        // The first timer is stopped before the third starts; the expected set then holds the
        // second and third timers and the combination, so the third gets its own notification and
        // none is lost.
        app.getServiceController().stopTask(timer);
        app.getServiceController().startOrResumeTask(timers.get(2));
        idle(1000);
        assertEquals(new HashSet<>(Arrays.asList("timeable " + timers.get(1).id, "timeable " + timers.get(2).id,
                "combine " + combine.id)), opened(service));
    }
}
