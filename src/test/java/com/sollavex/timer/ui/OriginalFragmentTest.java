/*
 * Covers Tab 0: the pager of four timers, the four tiles that mirror them, the timer editor and
 * the history panel. page() finds a timer's page by the Original it shows, and openEditor() taps
 * the centre of the dial. turn() steps a NumberPicker by tapping above or below its middle row,
 * dots() reads the indicator's dot colours through a recording Canvas, and countsDown() checks
 * that page and tile tick together. Each test gets the DataManager from start() and reads back
 * what was stored through OriginalManager and HistoryManager. It calls launch() again wherever a
 * fresh activity must show saved state.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.data.DataManager;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.view.OriginalTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Tab 0. The service package is instrumented so that its tick debounce reads the clock the test moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class OriginalFragmentTest {
    /**
     * The tiles are in timer order: TILES[i] is the tile of getOriginals().get(i).
     */
    private static final int[] TILES = {R.id.timer_original_1, R.id.timer_original_2, R.id.timer_original_3, R.id.timer_original_4};

    private static OriginalTimerView page(Activity activity, int index) {
        // The Original is taken from the app's DataManager and compared with ==, so the page bound
        // to that very object is found whatever the child order.
        Original original = LeApplication.getInstance().getDataManager().getOriginals().get(index);
        ViewGroup pager = activity.findViewById(R.id.original_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((OriginalTimerView) pager.getChildAt(i)).getOriginal() == original) return (OriginalTimerView) pager.getChildAt(i);
        }
        throw new AssertionError("no page for timer " + index);
    }

    /** A tap in the middle of the dial opens the timer's editor; returns the dialog. */
    private static Dialog openEditor(View page) {
        View dial = page.findViewById(R.id.timer_original_circle);
        // A drag whose start and end are the same point acts as a tap.
        drag(dial, dial.getWidth() / 2f, dial.getHeight() / 2f, dial.getWidth() / 2f, dial.getHeight() / 2f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A tap on the wheel's row below (or above) the middle one turns it a step on (or back); returns the new value. */
    private static int turn(Dialog dialog, int wheelId, boolean on) {
        NumberPicker wheel = dialog.findViewById(wheelId);
        // rows counts the values from 0 up to the max, so the assert wraps: a seconds wheel of 0
        // to 59 has 60 rows, and a step back from 0 gives (0 + 59) % 60 = 59.
        int before = wheel.getValue(), rows = wheel.getMaxValue() + 1;
        // With three rows showing, 5/6 of the height is the centre of the row below the middle,
        // and 1/6 is the centre of the row above.
        float y = on ? wheel.getHeight() * 5 / 6f : wheel.getHeight() / 6f;
        drag(wheel, wheel.getWidth() / 2f, y, wheel.getWidth() / 2f, y);
        assertEquals((before + (on ? 1 : rows - 1)) % rows, wheel.getValue());
        return wheel.getValue();
    }

    /** J9: a page per timer with dial, remaining time and indicator, first-use tips, the 4 tiles, and the sort_view toggle. */
    @Test
    public void pagerAndTiles() {
        DataManager data = start();
        TimerPreferences prefs = TimerPreferences.getInstance();
        // Both prefs are set before launch, so the tab opens with sort_view off and the first-use
        // tips due.
        prefs.putBoolean("sort_view", false);
        prefs.putBoolean("need_show_tips", true);
        MainActivity activity = launch();
        List<Original> originals = data.getOriginals();
        ViewPager pager = activity.findViewById(R.id.original_vp);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Each page and its tile show the timer's duration through the same formatDuration.
            String time = DateUtils.formatDuration(originals.get(i).duration);
            assertEquals(originals.get(i).name, text(page(activity, i), R.id.original_timer_name));
            assertEquals(time, text(page(activity, i), R.id.timer_original_text));
            assertEquals(time, text(activity.findViewById(TILES[i]), R.id.timer_original_text));
        }
        long duration = originals.get(0).duration;
        List<Float> arcs = arcs(page(activity, 0).findViewById(R.id.timer_original_circle), 0);
        // The first arc is the minutes at 6 degrees each and the second the hours at 15 degrees
        // each, so a 2 h 25 min timer gives 150 and 30.
        assertEquals(duration / 60000 % 60 * 6f, arcs.get(0), 0.01f);
        assertEquals(duration / 3600000 * 15f, arcs.get(1), 0.01f);

        View tips = page(activity, 0).findViewById(R.id.tips_view);
        idle(5000);
        // The tips show after 5 s, go after 10 s, and clear the need_show_tips flag.
        assertEquals(View.VISIBLE, tips.getVisibility());
        idle(5000);
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(prefs.getBoolean("need_show_tips", true));

        View indicator = activity.findViewById(R.id.original_indicator);
        int selected = activity.getResources().getColor(R.color.original_indicator_selected);
        // The first dot drawn is the selected one.
        assertEquals(selected, (int) dots(indicator).get(0));
        drag(pager, pager.getWidth() * 0.8f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, (int) dots(indicator).get(1));
        // After the leftward drag, the selection moves to the second dot.
        assertNotEquals(selected, (int) dots(indicator).get(0));

        View sort = activity.findViewById(R.id.original_switch_content);
        tap(sort);
        // The toggle stores sort_view, and a new activity opens in the same view.
        assertTrue(prefs.getBoolean("sort_view", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sort_on_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_sort_off_layout).getVisibility());
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sort_on_layout).getVisibility());
        tap(activity.findViewById(R.id.original_switch_content));
        // A second tap turns the preference back off.
        assertFalse(prefs.getBoolean("sort_view", true));
        assertEquals(View.GONE, activity.findViewById(R.id.sort_on_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_sort_off_layout).getVisibility());
    }

    private static List<Integer> dots(View view) {
        List<Integer> colors = new ArrayList<>();
        // Only drawCircle calls are recorded, one colour per dot, in the order the indicator draws
        // them.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    /** J10: start and pause on the page, resume, pause and cancel on the tile, start on the tile, cancel on the page; both count down each second. */
    @Test
    public void startPauseResumeCancel() {
        DataManager data = start();
        MainActivity activity = launch();
        Original original = data.getOriginals().get(0);
        long duration = original.duration;
        View page = page(activity, 0);
        View tile = activity.findViewById(TILES[0]);

        tap(page.findViewById(R.id.timer_original_start_big));
        assertTrue(original.isRunning());
        // Starting shows the controls on the page and on the tile at once.
        assertEquals(View.VISIBLE, page.findViewById(R.id.control_layout).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.control_small_layout).getVisibility());
        long rest = countsDown(page, tile, original, 2);

        tap(page.findViewById(R.id.timer_original_start2));
        // The page's pause leaves state 3, and its button reads start; 2 s later nothing has been
        // taken off.
        assertEquals(3, original.state);
        assertEquals(activity.getString(R.string.start), text(page, R.id.timer_original_start2));
        idle(2000);
        assertEquals(rest, original.getRemaining());
        assertEquals(DateUtils.formatDuration(rest), text(page, R.id.timer_original_text));

        tap(tile.findViewById(R.id.timer_original_small_start));
        assertTrue(original.isRunning());
        // Tile and page show the same Original, so a resume on the tile turns the page's button to
        // pause.
        assertEquals(activity.getString(R.string.pause), text(page, R.id.timer_original_start2));
        countsDown(page, tile, original, 1);
        tap(tile.findViewById(R.id.timer_original_small_start));
        assertEquals(3, original.state);

        tap(tile.findViewById(R.id.timer_original_small_reset));
        assertEquals(5, original.state);
        idle(1000);
        // After the tile's reset and 1 s, both show the full duration, and their big start buttons
        // are back.
        assertEquals(DateUtils.formatDuration(duration), text(page, R.id.timer_original_text));
        assertEquals(DateUtils.formatDuration(duration), text(tile, R.id.timer_original_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.timer_original_start_big).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.timer_original_start_big_icon).getVisibility());

        tap(tile.findViewById(R.id.timer_original_start_big_icon));
        countsDown(page, tile, original, 1);
        // The page's reset also cancels a run started from the tile.
        tap(page.findViewById(R.id.timer_original_reset2));
        assertEquals(5, original.state);
        assertEquals(View.VISIBLE, page.findViewById(R.id.timer_original_start_big).getVisibility());
    }

    /** Each second takes a second off the timer, and the page and the tile show what is left; returns it. */
    private static long countsDown(View page, View tile, Original original, int seconds) {
        idle(0); // the service's tick that comes at once on a start, which counts no second
        for (int s = 0; s < seconds; s++) {
            // The remaining time is read afresh each second, so each second is checked against the
            // one before: from 600000 ms, two seconds give 599000, then 598000.
            long rest = original.getRemaining();
            idle(1000);
            assertEquals(rest - 1000, original.getRemaining());
            assertEquals(DateUtils.formatDuration(rest - 1000), text(page, R.id.timer_original_text));
            assertEquals(DateUtils.formatDuration(rest - 1000), text(tile, R.id.timer_original_text));
        }
        // The caller keeps this value to check that a pause takes nothing off.
        return original.getRemaining();
    }

    /** J11: the dial opens the editor on the timer's values; wheels, name, label and sound are saved and redrawn; a later edit of the duration alone keeps the label. */
    @Test
    public void editTimer() {
        DataManager data = start();
        MainActivity activity = launch();
        Original original = data.getOriginals().get(0);
        Dialog editor = openEditor(page(activity, 0));
        assertEquals(original.name, text(editor.getWindow().getDecorView(), R.id.tv_name));
        // The minutes wheel holds the minutes within the hour, so 1 h 25 min gives 25.
        assertEquals(original.duration / 60000 % 60, ((NumberPicker) editor.findViewById(R.id.options2)).getValue());

        // Each turn returns the new wheel value, with hours and minutes a step on and seconds a
        // step back: 0 h 25 min 0 s becomes 1 h 26 min 59 s, or 5219000 ms.
        long duration = turn(editor, R.id.options1, true) * 3600000L + turn(editor, R.id.options2, true) * 60000L
                + turn(editor, R.id.options3, false) * 1000L;
        ((EditText) editor.findViewById(R.id.tv_name)).setText("Tea break");
        tap(editor.findViewById(R.id.label_book));
        // The expected sound is the opposite of the stored one, as the switch is tapped once.
        boolean sound = !original.sound;
        tap(editor.findViewById(R.id.switch_sound));
        tap(editor.findViewById(R.id.btn_save));
        // Lets the save finish and the dialog close.
        idle(100);
        assertFalse(editor.isShowing());
        Original saved = OriginalManager.queryById(original.id);
        assertEquals("Tea break", saved.name);
        assertEquals("book", saved.label);
        assertEquals(duration, saved.duration);
        assertEquals(sound, saved.sound);
        assertEquals("Tea break", text(page(activity, 0), R.id.original_timer_name));
        assertEquals(DateUtils.formatDuration(duration), text(page(activity, 0), R.id.timer_original_text));
        // The tile is redrawn along with the page.
        assertEquals(DateUtils.formatDuration(duration), text(activity.findViewById(TILES[0]), R.id.timer_original_text));

        // A new activity, so the editor opens on the saved values.
        activity = launch();
        editor = openEditor(page(activity, 0));
        // Only the minutes change, with hours and seconds kept: 5219000 ms with the minutes turned
        // to 27 gives 3600000 + 1620000 + 59000 = 5279000.
        duration = duration / 3600000 * 3600000 + turn(editor, R.id.options2, true) * 60000L + duration % 60000;
        tap(editor.findViewById(R.id.btn_save));
        idle(100);
        saved = OriginalManager.queryById(original.id);
        assertEquals(duration, saved.duration);
        assertEquals("book", saved.label);
        assertEquals(DateUtils.formatDuration(duration), text(page(activity, 0), R.id.timer_original_text));

        // "Set time" on the tile of an unset timer: its page redraws too, and the page's button then starts it
        tap(activity.findViewById(R.id.original_switch_content));
        Original unset = data.getOriginals().get(1);
        // Tapped in the tile view, the unset timer's big start button opens the editor instead of
        // starting it.
        tap(activity.findViewById(TILES[1]).findViewById(R.id.timer_original_start_big));
        editor = ShadowDialog.getLatestDialog();
        // The duration is only the seconds wheel's new value, which is 1000 ms if the wheel starts
        // at 0.
        duration = turn(editor, R.id.options3, true) * 1000L;
        tap(editor.findViewById(R.id.btn_save));
        idle(100);
        // Toggles the view back before page 1 is read.
        tap(activity.findViewById(R.id.original_switch_content));
        assertEquals(DateUtils.formatDuration(duration), text(page(activity, 1), R.id.timer_original_text));
        assertEquals(activity.getString(R.string.start), text(page(activity, 1), R.id.timer_original_start_big));
        tap(page(activity, 1).findViewById(R.id.timer_original_start_big));
        assertTrue(unset.isRunning());
    }

    /** J12: the history rows newest first; the panel drags up and down; a tap applies the entry to the current timer; a start adds a row live. */
    @Test
    public void history() {
        DataManager data = start();
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.original_history_list);
        List<History> recent = HistoryManager.queryRecent(10);
        // The stored entries must come newest first by useTime, the order the list rows are
        // checked against.
        for (int i = 1; i < recent.size(); i++) {
            assertTrue(recent.get(i - 1).useTime >= recent.get(i).useTime);
        }
        // More than one row is needed, as the later pick starts at row 1.
        assertTrue(list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(recent.get(i).name, text(list.getChildAt(i), R.id.history_item_name));
        }

        // The panel is the parent of iv_history, and the drags go to the panel's own parent, the
        // layout that moves it.
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.iv_history).getParent();
        View layout = (View) panel.getParent();
        View cover = activity.findViewById(R.id.view_cover);
        int collapsed = panel.getTop();
        float x = layout.getWidth() / 2f;
        // A drag up of 210 px from just below the panel's top leaves it more than 200 px higher
        // and shows the cover.
        drag(layout, x, collapsed + 10, x, collapsed - 200);
        assertTrue(panel.getTop() < collapsed - 200);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The same distance down puts the panel back at its collapsed top and hides the cover.
        drag(layout, x, panel.getTop() + 10, x, panel.getTop() + 210);
        assertEquals(collapsed, panel.getTop());
        assertEquals(View.INVISIBLE, cover.getVisibility());

        Original original = data.getOriginals().get(0);
        int row = 1;    // an entry unlike the newest one and the timer, so that both changes show
        while (recent.get(row).name.equals(recent.get(0).name) || recent.get(row).duration == original.duration) row++;
        History picked = recent.get(row);
        // The tap applies the entry to timer 0, the pager's current page, both in the store and on
        // screen.
        tap(list.getChildAt(row));
        assertEquals(picked.duration, OriginalManager.queryById(original.id).duration);
        assertEquals(picked.label, OriginalManager.queryById(original.id).label);
        assertEquals(DateUtils.formatDuration(picked.duration), text(page(activity, 0), R.id.timer_original_text));

        tap(page(activity, 0).findViewById(R.id.timer_original_start_big));
        idle(100);
        // After the start and 100 ms, the new entry tops the list with the picked name and
        // duration.
        assertEquals(picked.name, text(list.getChildAt(0), R.id.history_item_name));
        assertEquals(DateUtils.formatDuration(picked.duration), text(list.getChildAt(0), R.id.history_item_duration));
    }
}
