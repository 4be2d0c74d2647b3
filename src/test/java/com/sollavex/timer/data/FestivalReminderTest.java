package com.sollavex.timer.data;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sollavex.timer.Host;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.TimeZone;

import static com.sollavex.timer.service.TimerServiceTest.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the service's day timer posts date reminders; repeating dates roll on; a language change rebuilds the built-ins. */
@RunWith(RobolectricTestRunner.class)
public class FestivalReminderTest {
    private static final long HOUR = 3600 * 1000L;

    /** A user date as AddFestivalActivity saves it and the date list takes it. */
    private static FestivalAdd add(DataManager data, String id, long time, int repeatType) {
        FestivalAdd date = new FestivalAdd();
        date.id = id;
        date.name = id;
        date.type = 7;
        date.timeZone = new FestivalTimeZone();
        date.timeZone.zoneId = TimeZone.getDefault().getID();
        date.duration = time;
        date.repeatDuration = time;
        date.repeatType = repeatType;
        FestivalManager.saveFestival(date);
        data.addFestival(date);
        return date;
    }

    private static int notices(NotificationManager nm) {
        return (int) shadowOf(nm).getAllNotifications().stream().filter(n -> "t11".equals(n.getChannelId())).count();
    }

    @Test
    public void remindersPostAtTheirTimesRepeatsRollOnAndTheLanguageRebuildsTheList() {
        Host.startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        DataManager data = app.getDataManager();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        add(data, "add_due", now - 1000, 0);                                    // its time has come
        FestivalAdd early = add(data, "add_early", now + HOUR - 1000, 0);       // its remind-before has come
        early.beforeType = 2;
        early.beforeTimes = 1;
        FestivalAdd daily = add(data, "add_daily", now - DateUtils.MILLIS_PER_DAY - 1000, 1); // today's repeat has come
        add(data, "add_later", now + 2 * HOUR, 0);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        seconds(1);
        assertEquals(3, notices(nm));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertEquals(now - 1000, daily.repeatDuration);
        assertTrue(nm.getNotificationChannel("t11").shouldVibrate());
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, nm.getNotificationChannel("t11").getSound());
        seconds(2);
        assertEquals(3, notices(nm)); // each once

        // after a day of service uptime the day timer still checks
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        seconds(0);
        add(data, "add_next_day", System.currentTimeMillis() - 1000, 0);
        seconds(1);
        assertEquals(4, notices(nm));

        RuntimeEnvironment.setQualifiers("zh-rCN");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        seconds(0);
        int builtIns = 0;
        for (Festival f : data.getFestivals()) {
            if (f.type == 6) {
                builtIns++;
                assertTrue(f.id, f.id.startsWith("CN_"));
                assertEquals(f.chineseName, f.localName);
            }
        }
        assertTrue(builtIns > 0);
        assertTrue(data.getFestivals().contains(daily));
    }
}
