package com.sollavex.timer.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollavex.timer.Host;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app and drives the combination and dates screens the way a user does (shared by their tests). */
final class Screens {
    private Screens() {
    }

    /**
     * The device as these tests need it, then the app's start: the zone is Paris; the clock the app
     * reads (instrumented, moved by idling) is set to the host's, which java.util's calendars read; the
     * device's sounds exist; the app's background (io) work is queued on the paused main looper, so it
     * still runs after the caller goes on, and idling decides when. Returns the time.
     */
    static long start() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        long now = new Date().getTime();                  // this package's System calls read the app's clock
        SystemClock.setCurrentTimeMillis(now);
        Host.startService();
        for (Uri uri : new Uri[]{Settings.System.DEFAULT_ALARM_ALERT_URI, Settings.System.DEFAULT_NOTIFICATION_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        Handler main = new Handler(Looper.getMainLooper());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(main::post));
        return now;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** MainActivity as launched, then a tap on the strip's tab. */
    static MainActivity openTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        idle(1500);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(400);
    }

    /** Turns a picker wheel (R.id.options1..3) to the index as a finger does: value and change callback. */
    static void turn(View root, int wheelId, int index) throws Exception {
        NumberPicker wheel = root.findViewById(wheelId);
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, index, true);
    }

    /** The sweeps of the arcs a view draws in the given colour. */
    static List<Float> arcs(View view, int color) {
        List<Float> sweeps = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                if (paint.getColor() == color) sweeps.add(sweep);
            }
        });
        return sweeps;
    }
}
