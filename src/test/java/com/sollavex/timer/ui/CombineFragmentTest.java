/*
 * Plays the seeded WORKTIME combination on Tab 2's only page while idle() moves time on, checking
 * the page's texts, the transition dialog and the ring. page() insists on exactly one page and
 * returns it. arcs() lists the arcs the ring draws in a given colour, so the outer work ring and
 * the inner rounds ring are read apart.
 */
package com.sollavex.timer.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.view.CombineTransitionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 2: one page per combination, run from the page (J15). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class CombineFragmentTest {

    /**
     * Fails if the store holds any combination besides the seeded one.
     */
    private static View page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.combine_vp);
        assertEquals(1, pager.getAdapter().getCount());
        return pager.getChildAt(0);
    }

    /** J15: the seeded WORKTIME page starts, pauses, resumes, runs its steps in turn for its rounds, and resets. */
    @Test
    public void pageRunsTheSeededCombination() {
        start();
        MainActivity activity = openTab(2);
        View page = page(activity);
        View ring = page.findViewById(R.id.view_circle);
        int work = Color.parseColor("#ffdf7f");
        assertEquals("WORKTIME", text(page, R.id.tv_timer_name));

        click(page, R.id.btn_start);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_active).getVisibility());
        assertEquals("WORK", text(page, R.id.tv_name));
        assertEquals("0/2", text(page, R.id.tv_sound_progress));
        // Passes if the latest dialog is of another type or is not showing, so no transition is up
        // at the start.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CombineTransitionDialog && ShadowDialog.getLatestDialog().isShowing());

        idle(10000);
        assertEquals("00:00:20", text(page, R.id.tv_time));
        // 20 s are left after 10 s, and the arc drawn now is the baseline for the check after the
        // resume.
        float tenSeconds = arcs(ring, work).get(0);
        click(page, R.id.btn_run_or_stop);                      // pause
        idle(5000);
        assertEquals("00:00:20", text(page, R.id.tv_time));
        click(page, R.id.btn_run_or_stop);                      // resume
        idle(5000);
        assertEquals("00:00:14", text(page, R.id.tv_time));     // the resume's first tick counts a whole second
        assertTrue(arcs(ring, work).get(0) > tenSeconds);

        // From 14 s left, 15 s runs WORK out and lands 1 s into the gap, where the dialog names
        // the next step in quotes.
        idle(15000);                                            // WORK ends: the 3 s gap with the transition dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof CombineTransitionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("\"RELAX\"", text(dialog(), R.id.tv_name));
        idle(3000);
        assertEquals("RELAX", text(page, R.id.tv_name));
        // Rounds still read 0/2 during RELAX: the count moves only when WORK comes round again.
        assertEquals("0/2", text(page, R.id.tv_sound_progress));

        idle(18000);                                            // RELAX and the gap: round 2
        assertEquals("WORK", text(page, R.id.tv_name));
        assertEquals("1/2", text(page, R.id.tv_sound_progress));
        // 180 degrees is half of 360, for 1 of 2 rounds.
        assertEquals(180f, arcs(ring, Color.parseColor("#fbfbfb")).get(0), 0.01f);   // the inner ring: 1 of 2 rounds

        click(page, R.id.btn_resetting);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_start).getVisibility());
        assertEquals("0/2", text(page, R.id.tv_sound_progress));
        // Five more seconds leave the progress at 0/2, so the reset stops the run as well as
        // redrawing it.
        idle(5000);
        assertEquals("0/2", text(page, R.id.tv_sound_progress));
    }
}
