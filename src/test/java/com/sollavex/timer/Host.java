/*
 * Shared harness for the tests. start and startService bring up the clock, zone, service and io
 * routing, and must run before launch or openTab. The helpers then act as a user: they tap, drag
 * and turn wheels, each followed by idling the paused main looper so posted work runs. The read
 * helpers return texts, dialogs, started activities, notifications, drawn arc sweeps and date-list
 * rows. The static field zoned is the only state kept between calls; it makes the zone choice
 * happen once per test's application.
 */
package com.sollavex.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollavex.timer.data.DataManager;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.service.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part that Robolectric leaves to a run: it creates the TimerService that LeApplication
 * starts, hands its binder to ServiceProxy's binding, and waits until the seeding that LeApplication
 * began on the io thread has finished. Below: the user's taps and the looks at the screen that the
 * tests share.
 */
public final class Host {
    /**
     * The application instance for which dayZone last set the default zone; each test gets a new
     * application, so an identity check limits the pick to once per test.
     */
    private static Object zoned;

    private Host() {
    }

    public static TimerService startService() {
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        dayZone();
        Intent intent = new Intent(app, TimerService.class);
        TimerService service = Robolectric.buildService(TimerService.class, intent).create().get();
        // The binder is registered before the app's controller starts the service, so any bind the
        // app makes to this component receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(intent));
        app.getServiceController().startService(intent);
        // the device's default alarm and notification sounds, which Robolectric does not have
        for (Uri uri : new Uri[]{Settings.System.DEFAULT_ALARM_ALERT_URI, Settings.System.DEFAULT_NOTIFICATION_URI}) {
            // Each is registered as 2000 ms of media with no preparation delay, so a player opened
            // on either URI can prepare and play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        awaitStartup();
        return service;
    }

    /**
     * Polls the application's startup tasks until they report ready. Each round idles the main
     * looper, so callbacks that the io thread posts back can run, then sleeps 5 ms to give the io
     * thread time.
     */
    public static void awaitStartup() {
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        dayZone();
        // A 20 s wall-clock deadline turns a stalled seeding into a failed assertion instead of a
        // hung run.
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
        // One more idle runs whatever finishing the startup tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once a test, before the app reckons a date: a zone without summer time in which it is now
     * 01:00-22:59 on a day other than 1 January, so that no run meets midnight, a new year or a
     * clock change, whatever the machine's zone and the day.
     */
    private static void dayZone() {
        if (zoned == RuntimeEnvironment.getApplication()) return;
        zoned = RuntimeEnvironment.getApplication();
        // Offsets are tried from +14 downward, and each step lowers the local hour by one. With
        // UTC at 10:00 on 31 December, +14 is 00:00 on 1 January and +13 is 23:00, so both are
        // rejected and +12 at 22:00 is taken. A fixed offset has no summer-time rules.
        for (int h = 14; ; h--) {
            LocalDateTime now = LocalDateTime.now(ZoneOffset.ofHours(h));
            if (now.getDayOfYear() > 1 && now.getHour() > 0 && now.getHour() < 23) {
                TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(h)));
                return;
            }
        }
    }

    /**
     * The start for the screens: the clock that instrumented packages read (moved by idling) set to
     * the host's, which java.util's calendars read; the service; the app's io work queued on the
     * paused main looper, so that idling decides when it runs.
     */
    public static DataManager start() {
        // Set before startService, so the service's creation already reads the aligned clock.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        startService();
        Handler main = new Handler(Looper.getMainLooper());
        // Seeding already ran on the real io thread inside startService. From here on, every
        // Schedulers.io() task is wrapped into a post on the main handler and runs only when a
        // test idles.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(main::post));
        return LeApplication.getInstance().getDataManager();
    }

    public static void idle(long millis) {
        // idleFor moves the paused looper's clock forward by millis and runs, in order, every task
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** MainActivity as launched, past its delayed checks (update, ads, rating). */
    public static MainActivity launch() {
        // 1500 ms covers the activity's delayed checks; work scheduled later stays queued until a
        // test idles further.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    /** MainActivity as launched, then a tap on the strip's tab (the dates tab loads its list a second later). */
    public static MainActivity openTab(int tab) {
        MainActivity activity = launch();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(tab).performClick();
        idle(1500);
        return activity;
    }

    /** A tap, and time for what it posts (ButterKnife takes the next tap only after the looper has run). */
    public static void tap(View view) {
        view.performClick();
        idle(400);
    }

    public static void click(View root, int id) {
        tap(root.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The activity the app started last, or null. */
    public static Intent started() {
        // getNextStartedActivity takes the intent off the recorded queue, so each call returns the
        // next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The notifications of a channel (t1 ongoing, t2 finish, t11 date reminders). */
    public static List<Notification> notifications(String channel) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Notifications without a channel id never match, since equals on null is false.
        all.removeIf(n -> !channel.equals(n.getChannelId()));
        return all;
    }

    /** Writes (null: removes) a file in the app's files folder, where the stand-ins read their answers. */
    public static void write(String name, String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Deleting first makes null mean "no file" and gives a non-null text a file with exactly
        // that content.
        file.delete();
        if (text != null) Files.writeString(file.toPath(), text);
    }

    /** The host draws no frames: step the view's scroll as each frame of 16 ms would, for about a second. */
    public static void settle(View view) {
        // 60 steps of 16 ms is 960 ms. Each step moves the clock, then computeScroll lets a
        // scroller-driven view apply its position for that moment.
        for (int i = 0; i < 60; i++) {
            idle(16);
            view.computeScroll();
        }
    }

    /** A finger put down at the first point, moved in 5 steps of 10 ms to the second, and lifted. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // From (0,0) to (100,50), the moves land at (20,10), (40,20), (60,30), (80,40) and
            // (100,50) at t+10 to t+50 ms; the lift comes at t+60 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        settle(view);
    }

    /** Turns a picker wheel (R.id.options1..3) to the index as a finger does: value and change callback. */
    public static void turn(View root, int wheelId, int index) throws Exception {
        // The public setValue does not call the change listener, but the private setValueInternal
        // with notify true does, as a finger's scroll would; reflection ties this to that method's
        // name and signature.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(root.findViewById(wheelId), index, true);
    }

    /** The sweeps of the arcs a view draws in the given colour (0: in any colour). */
    public static List<Float> arcs(View view, int color) {
        List<Float> sweeps = new ArrayList<>();
        // A recording Canvas: only calls through the RectF overload of drawArc are captured.
        view.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                if (color == 0 || paint.getColor() == color) sweeps.add(sweep);
            }
        });
        return sweeps;
    }

    /** A user date as the editor saves it and the list takes it, due in the given time: device zone, red, note "bring card". */
    public static FestivalAdd date(String id, String name, long in, int repeat) {
        FestivalAdd date = new FestivalAdd();
        date.id = id;
        date.name = name;
        date.note = "bring card";
        date.type = 7;
        date.color = "#ff5a5a";
        // duration holds the absolute due time in epoch ms, so in=3600000 makes the date due an
        // hour from now; repeatDuration starts at the same instant.
        date.duration = System.currentTimeMillis() + in;
        date.repeatDuration = date.duration;
        date.repeatType = repeat;
        date.timeZone = new FestivalTimeZone();
        date.timeZone.zoneId = TimeZone.getDefault().getID();
        date.timeZone.shortName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        date.timeZone.name = TimeZone.getDefault().getDisplayName();
        // Stored both in the database and in the DataManager's in-memory list, so queries and the
        // list both hold the new date.
        FestivalManager.saveFestival(date);
        LeApplication.getInstance().getDataManager().addFestival(date);
        return date;
    }

    /** The date list's rows as "date|name|countdown", scrolled to in turn as a user would; checked to be in date order, each with a countdown. */
    public static List<String> rows(RecyclerView list) throws ParseException {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row scrolls to each position first, because the RecyclerView binds only rows near
            // its viewport.
            View row = row(list, i);
            // A visible added_festival_layout marks a user date, whose name lives in
            // item_added_name; built-in dates show theirs in item_festival_default_name.
            boolean added = row.findViewById(R.id.added_festival_layout).getVisibility() == View.VISIBLE;
            rows.add(text(row, R.id.date_text_view) + "|" + text(row, added ? R.id.item_added_name : R.id.item_festival_default_name)
                    + "|" + text(row, R.id.item_left_time));
        }
        // The US-locale pattern reads the first field as weekday, month, day and year; any other
        // shape makes parse throw ParseException.
        SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d, y", Locale.US);
        for (int i = 1; i < rows.size(); i++) {
            // Only a strictly earlier day fails, so equal days may follow each other; the
            // countdown check runs from the second row on.
            assertFalse(rows.toString(), day.parse(rows.get(i).split("\\|")[0]).before(day.parse(rows.get(i - 1).split("\\|")[0])));
            assertFalse(rows.get(i).endsWith("|"));
        }
        return rows;
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The idle runs the layout pass that scrollToPosition posts, so the holder for that
        // position is bound when looked up.
        idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int indexOf(List<String> rows, String name) {
        // Matching the name with its bars on both sides hits only the middle field, not a date or
        // countdown containing the same text.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("|" + name + "|")) return i;
        return -1;
    }
}
