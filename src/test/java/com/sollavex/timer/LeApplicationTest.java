/*
 * Checks the first start of the app. After Host.start, it verifies the application singleton, the
 * stored install time, and the exact seeded rows in each table. It then checks that running
 * initData again leaves every count unchanged. Last, it checks that MainActivity's four-page pager
 * is switched by the tab strip rather than by swiping. counts() joins the table sizes into one
 * space-separated string, so the before and after states compare as a whole.
 */
package com.sollavex.timer;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.db.dao.CookManager;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.prefs.TimerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeApplicationTest {

    /** J1: the manifest's application seeds its data once, stores install_time, and MainActivity shows the 4 tabs. */
    @Test
    public void startSeedsOnceAndShowsFourTabs() {
        start();
        LeApplication app = LeApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        long installTime = TimerPreferences.getInstance().getLong("install_time", 0);
        assertTrue(installTime > 0 && installTime <= System.currentTimeMillis());

        List<Original> originals = OriginalManager.queryAll();
        assertEquals(Arrays.asList("original000", "original001", "original002", "original003"), ids(originals));
        assertEquals(app.getString(R.string.original1_default_name1), originals.get(0).name);
        // The first seeded original lasts 60000 ms, one minute; the histories below last 5 and 30
        // minutes.
        assertEquals(60000, originals.get(0).duration);
        assertEquals("tea", originals.get(3).label);
        // the seeded histories are the oldest five, newest first
        List<History> all = HistoryManager.queryRecent(1000);
        // queryRecent returns newest first, so the seeded histories, being the oldest, are the
        // last five of however many exist.
        List<History> histories = all.subList(all.size() - 5, all.size());
        assertEquals(Arrays.asList("original000", "original001", "original002", "original003", "original003"), ids(histories));
        assertEquals(5 * 60000, histories.get(0).duration);
        assertEquals(30 * 60000, histories.get(4).duration);
        assertEquals(Arrays.asList("cook_egg000", "cook_egg001", "cook_egg002", "cook_egg003", "cook_egg004"),
                ids(CookManager.queryCooksByCatalog("Egg")));
        List<Cook> spaghetti = CookManager.queryCooksByCatalog("Spaghetti");
        assertEquals(Arrays.asList("cook_spaghetti000", "cook_spaghetti001", "cook_spaghetti002", "cook_spaghetti003",
                "cook_spaghetti004"), ids(spaghetti));
        assertEquals("0#1080000#1800000", spaghetti.get(2).highLights);
        Combine work = CombineManager.queryCombine("combine000");
        assertEquals("combine000 WORKTIME 2 true true", work.id + " " + work.name + " " + work.rounds + " " + work.sound + " " + work.vibrate);
        assertEquals("WORK 30000 #ffdf7f 4", step(work.timeables.get(0)));
        assertEquals("RELAX 15000 #ff5a5a 4", step(work.timeables.get(1)));

        // a second seeding adds nothing
        String counts = counts();
        app.getDataManager().initData();
        // Host.start routed io work onto the main looper, so idling with 0 ms runs the second
        // seeding now, before the counts are read again.
        idle(0);
        // The earlier string, minus its combine count, must read 4 originals, 5 egg cooks, 5
        // spaghetti cooks and the history total seen above; the string after reseeding must then
        // match it whole, combines included.
        assertEquals("4 5 5 " + all.size(), counts.substring(0, counts.lastIndexOf(' ')));
        assertEquals(counts, counts());

        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.vp_container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The pager returning false for a finger down means it does not take the touch, so pages
        // change only through the strip.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        // tap idles 400 ms, so the click's posted page change has run before the current item is
        // read.
        tap(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
    }

    private static String counts() {
        return OriginalManager.count() + " " + CookManager.countCooksInCatalog("Egg") + " "
                + CookManager.countCooksInCatalog("Spaghetti") + " " + HistoryManager.count() + " " + CombineManager.countCombines();
    }

    private static List<String> ids(List<? extends Timeable> timeables) {
        List<String> ids = new ArrayList<>();
        for (Timeable t : timeables) ids.add(t.id);
        return ids;
    }

    private static String step(Original o) {
        return o.name + " " + o.duration + " " + o.themeColor + " " + o.type;
    }
}
