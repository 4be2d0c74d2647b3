/*
 * Starts the service, adds user dates at offsets from now through Host.date, and counts the
 * notifications on channel "t11" to check which reminders fire and that each fires only once. It
 * then moves the clock on a day to check that the day timer still runs. Finally it switches the
 * locale to zh-rCN, sends the locale-change broadcast, and checks that the built-ins are rebuilt
 * with "CN_" ids while the user's repeating date stays in the list.
 */
package com.sollavex.timer.data;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** J22: the service's day timer posts date reminders; repeating dates roll on; a language change rebuilds the built-ins. */
@RunWith(RobolectricTestRunner.class)
public class FestivalReminderTest {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void remindersPostAtTheirTimesRepeatsRollOnAndTheLanguageRebuildsTheList() {
        startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        DataManager data = app.getDataManager();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // on Easter, Mother's and Father's Day and Black Friday the built-in date, which the app reckons at
        // the time of day, has been reminded at the start
        int builtIn = notifications("t11").size();
        // Kept so the test can see that a new wake lock is taken when reminders post.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        date("add_due", "Due", -1000, 0);                                       // its time has come
        // Due one hour less a second from now; with beforeType 2 and beforeTimes 1 the test
        // expects it to post now.
        FestivalAdd early = date("add_early", "Early", HOUR - 1000, 0);         // its remind-before has come
        early.beforeType = 2;
        early.beforeTimes = 1;
        // Repeat type 1, set a day and a second in the past; today's occurrence is already due.
        FestivalAdd daily = date("add_daily", "Daily", -DateUtils.MILLIS_PER_DAY - 1000, 1); // today's repeat has come
        // Two hours ahead and with no remind-before, so it must not post yet.
        date("add_later", "Later", 2 * HOUR, 0);

        idle(1000);
        // Three new posts: due, early and daily, but not later.
        assertEquals(builtIn + 3, notifications("t11").size());
        assertNotSame(lock, ShadowPowerManager.getLatestWakeLock());
        // After the daily date posts, repeatDuration moves one day past its duration.
        assertEquals(daily.duration + DateUtils.MILLIS_PER_DAY, daily.repeatDuration);
        assertTrue(nm.getNotificationChannel("t11").shouldVibrate());
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, nm.getNotificationChannel("t11").getSound());
        idle(2000);
        // Two more seconds post nothing new, so a reminder does not repeat on later checks.
        assertEquals(builtIn + 3, notifications("t11").size()); // each once

        // after a day of service uptime the day timer still checks
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        idle(0);
        date("add_next_day", "Next", -1000, 0);
        idle(1000);
        assertEquals(builtIn + 4, notifications("t11").size());

        RuntimeEnvironment.setQualifiers("zh-rCN");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(0);
        int builtIns = 0;
        for (Festival f : data.getFestivals()) {
            if (f.type == 6) {
                builtIns++;
                assertTrue(f.id, f.id.startsWith("CN_"));
                // Under zh-rCN each built-in's localName is its chineseName.
                assertEquals(f.chineseName, f.localName);
            }
        }
        assertTrue(builtIns > 0);
        // The user's repeating date survives the rebuild of the built-ins.
        assertTrue(data.getFestivals().contains(daily));
    }
}
