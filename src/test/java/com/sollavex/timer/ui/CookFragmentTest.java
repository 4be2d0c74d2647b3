/*
 * Runs the Tab 1 cook timers on a w360dp-h780dp screen. page() finds the pager child bound to a
 * given Cook, steps() checks each step row's "n. step" text and returns the rows' text colours,
 * and swipe() drags leftwards across the pager's middle. The one test holds back io-scheduler work
 * so that start and reset are tapped before the cooks load. It then releases that work and walks
 * the second Spaghetti cook through start, ticks, pause and reset, checking when the pager can be
 * swiped.
 */
package com.sollavex.timer.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.data.DataManager;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.util.TimeUtil;
import com.sollavex.timer.view.CookTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1, on a phone tall enough to show every step. The service package is instrumented so that its tick debounce reads the clock the test moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service", qualifiers = "w360dp-h780dp")
public class CookFragmentTest {
    /**
     * Step text colours: NORMAL for a step that is not under way, HIGHLIGHT for one that is.
     */
    private static final int NORMAL = Color.parseColor("#666666");
    private static final int HIGHLIGHT = Color.parseColor("#59A7FC");

    private static CookTimerView page(ViewPager pager, Cook cook) {
        // Children are matched by the Cook object they show, as a ViewPager's child order need not
        // follow page positions.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((CookTimerView) pager.getChildAt(i)).getCook() == cook) return (CookTimerView) pager.getChildAt(i);
        }
        throw new AssertionError("no page for " + cook.id);
    }

    /** The colours of the page's steps, each "n. step". */
    private static List<Integer> steps(CookTimerView page, Cook cook) {
        ViewGroup list = page.findViewById(R.id.cook_process);
        // processes holds the steps joined by '#', and row i must read i + 1, a dot, a space and
        // then step i.
        String[] steps = cook.processes.split("#");
        assertEquals(steps.length, list.getChildCount());
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < steps.length; i++) {
            TextView row = (TextView) list.getChildAt(i);
            assertEquals((i + 1) + ". " + steps[i], row.getText().toString());
            colors.add(row.getCurrentTextColor());
        }
        return colors;
    }

    private static void swipe(ViewPager pager) {
        float y = pager.getHeight() / 2f;
        // The drag runs from 80% to 10% of the width at half height, a leftward move that goes to
        // the next page when the pager allows it.
        drag(pager, pager.getWidth() * 0.8f, y, pager.getWidth() * 0.1f, y);
    }

    /**
     * J14: start and reset do nothing before the cooks have loaded; Egg/Spaghetti switch; the cook swiped to is
     * started, highlights its steps as it runs, pauses, resets; no swiping while it is on.
     */
    @Test
    public void kitchen() {
        DataManager data = start();
        // The io handler is saved so it can be put back; meanwhile every io task is queued in
        // loads instead of run, which keeps the cooks unloaded while start and reset are tapped.
        Function<? super Scheduler, ? extends Scheduler> io = RxJavaPlugins.getIoSchedulerHandler();
        List<Runnable> loads = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(loads::add));
        MainActivity activity = openTab(1);
        tap(activity.findViewById(R.id.cook_start));
        tap(activity.findViewById(R.id.cook_reset));
        // Puts the handler back, then runs the queued loads in order on the test thread; taking
        // from the head until the list is empty also runs tasks queued while others run.
        RxJavaPlugins.setIoSchedulerHandler(io);
        while (!loads.isEmpty()) loads.remove(0).run();
        idle(400);
        // The early taps left every Egg cook at state 0.
        for (Cook cook : data.getCooks("Egg")) assertEquals(0, cook.state);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        ViewPager egg = activity.findViewById(R.id.cook_egg_vp);
        ViewPager spaghetti = activity.findViewById(R.id.cook_spaghetti_vp);
        assertEquals(View.VISIBLE, egg.getVisibility());
        assertEquals(View.GONE, spaghetti.getVisibility());

        TextView spaghettiTab = activity.findViewById(R.id.cook_catalog_spaghetti);
        tap(spaghettiTab);
        assertEquals(View.GONE, egg.getVisibility());
        assertEquals(View.VISIBLE, spaghetti.getVisibility());
        assertEquals(Color.WHITE, spaghettiTab.getCurrentTextColor());
        List<Cook> cooks = data.getCooks("Spaghetti");
        assertEquals(cooks.size(), spaghetti.getAdapter().getCount());
        Cook cook = cooks.get(1);
        CookTimerView page = page(spaghetti, cook);
        assertEquals(cook.name, text(page, R.id.cook_name));

        swipe(spaghetti);
        // The swipe from item 0 reached item 1, the page of cooks.get(1), so cook_start acts on
        // that cook.
        assertEquals(1, spaghetti.getCurrentItem());
        ImageView start = activity.findViewById(R.id.cook_start);
        tap(start);
        assertTrue(cook.isRunning());
        assertEquals(R.drawable.ic_cook_pause, shadowOf(start.getDrawable()).getCreatedFromResId());
        // idle(0) runs the tick that comes at once on a start.
        idle(0);
        assertEquals(List.of(HIGHLIGHT, HIGHLIGHT, NORMAL), steps(page, cook));
        long rest = cook.getRemaining();
        idle(1000);
        assertEquals(rest - 1000, cook.getRemaining());
        assertEquals(TimeUtil.formatDuration(rest - 1000), text(page, R.id.cook_duration));
        // 61 s in, only the third step is highlighted.
        idle(60000);
        assertEquals(List.of(NORMAL, NORMAL, HIGHLIGHT), steps(page, cook));

        tap(start);
        // The second tap leaves state 3 and the start icon, and the swipe after it is refused:
        // item 1 stays.
        assertEquals(3, cook.state);
        assertEquals(R.drawable.ic_cook_start, shadowOf(start.getDrawable()).getCreatedFromResId());
        swipe(spaghetti);
        assertEquals(1, spaghetti.getCurrentItem());

        tap(activity.findViewById(R.id.cook_reset));
        // Reset leaves state 5, the full duration and no highlighted step, and the swipe now
        // reaches item 2.
        assertEquals(5, cook.state);
        assertEquals(TimeUtil.formatDuration(cook.duration), text(page, R.id.cook_duration));
        assertEquals(List.of(NORMAL, NORMAL, NORMAL), steps(page, cook));
        swipe(spaghetti);
        assertEquals(2, spaghetti.getCurrentItem());
    }
}
