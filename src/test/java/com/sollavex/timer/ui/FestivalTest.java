/*
 * Drives Tab 3's list of dates. date() stores a user date by id, name, offset from now and a last
 * int, and returns it. rows() gives one string per row starting "date|name|countdown", indexOf()
 * finds a row by name, and row() returns its view. The tests check order and live countdowns among
 * the built-ins, expanding a row, a delete whose confirm holds while the list reloads, and a
 * launch intent carrying a FestivalAdd.
 */
package com.sollavex.timer.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 3, the dates: the sorted list with countdowns (J18), delete (J21), a date opened from a launch intent (J3). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class FestivalTest {
    /**
     * Milliseconds, used for offsets from now.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    /** J18: built-in and user dates in date order, each with a countdown that runs; a user date expands and collapses. */
    @Test
    public void listsDatesInOrderWithLiveCountdowns() throws Exception {
        start();
        FestivalAdd dentistDate = date("add_dentist", "Dentist", 2 * HOUR, 0);
        // A week back plus 5 h: the next weekly date falls 5 h from now, after Dentist at 2 h.
        date("add_gym", "Gym", -7 * DAY + 5 * HOUR, 2);     // weekly: next in 5 h
        RecyclerView list = openTab(3).findViewById(R.id.festival_list_view);

        List<String> rows = rows(list);
        // the 16 built-ins of festival_global.json (less Lunar New Year once its fixed day, 2027/2/6, has passed)
        // merged with the 9 of this US device's festival_us.json that the global file has not
        assertTrue(rows.size() >= (DateUtils.isBeforeToday(DateUtils.parseYmdDate(2027, 2, 6)) ? 15 : 16) + 9 + 2);
        LocalDate memorial = LocalDate.now().withMonth(5).with(TemporalAdjusters.lastInMonth(DayOfWeek.MONDAY));
        // Memorial Day is the last Monday of May; once this year's has passed, next year's is
        // found again, as that Monday moves with the year.
        if (memorial.isBefore(LocalDate.now())) memorial = memorial.plusYears(1).with(TemporalAdjusters.lastInMonth(DayOfWeek.MONDAY));
        assertTrue(rows.get(indexOf(rows, "Memorial Day")).startsWith(
                DateTimeFormatter.ofPattern("EEE, MMM d, y", Locale.US).format(memorial) + "|"));
        assertTrue(indexOf(rows, "Thanksgiving Day") >= 0);
        int dentist = indexOf(rows, "Dentist");
        assertTrue(dentist < indexOf(rows, "Gym"));
        // The 2 h offset shows as 1h 59m when the list draws it, and a minute later as 1h 58m, so
        // the countdown ticks.
        assertTrue(rows.get(dentist), rows.get(dentist).startsWith(
                new SimpleDateFormat("EEE, MMM d, y", Locale.US).format(dentistDate.duration) + "|Dentist|1h 59m"));
        idle(60000);
        assertTrue(text(row(list, dentist), R.id.item_left_time).startsWith("1h 58m"));

        View more = row(list, dentist).findViewById(R.id.item_more_layout);
        assertEquals(View.GONE, more.getVisibility());
        // The row view is fetched again after each click, so each check reads whatever view holds
        // that position now.
        click(row(list, dentist), R.id.item_color_layout);
        more = row(list, dentist).findViewById(R.id.item_more_layout);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The expanded part shows the date's note.
        assertTrue(text(more, R.id.item_text_note).contains("bring card"));
        click(row(list, dentist), R.id.item_color_layout);
        assertEquals(View.GONE, row(list, dentist).findViewById(R.id.item_more_layout).getVisibility());
    }

    /** J21: a user date is deleted only after the confirm, from the list and the store, wherever a reload has moved it. */
    @Test
    public void deletesADateAfterConfirm() throws Exception {
        start();
        date("add_party", "Party", 3 * DAY, 0);
        RecyclerView list = openTab(3).findViewById(R.id.festival_list_view);
        // Expanding the row first makes item_festival_delete reachable.
        int party = indexOf(rows(list), "Party");
        click(row(list, party), R.id.item_color_layout);
        click(row(list, party), R.id.item_festival_delete);
        click(dialog(), R.id.dialog_normal_negative);
        // A cancelled confirm leaves Party in place.
        assertEquals(party, indexOf(rows(list), "Party"));

        click(row(list, party), R.id.item_festival_delete);
        // while the dialog is open the list takes a sooner date and moves Party down: the confirm still deletes Party
        date("add_early", "Early", HOUR, 0);
        // Gives the list time to reload: Early, at 1 h, sorts before Party at 3 days and pushes it
        // down one.
        idle(2000);
        assertEquals(party + 1, indexOf(rows(list), "Party"));
        click(dialog(), R.id.dialog_normal_positive);
        List<String> rows = rows(list);
        assertEquals(-1, indexOf(rows, "Party"));
        assertTrue(indexOf(rows, "Early") >= 0);
        // Party is gone from the store, not only from the list.
        for (Festival f : FestivalManager.queryAllFestivals()) assertFalse(f.id.equals("add_party"));
    }

    /** J3: a launch intent carrying a date opens the dates tab with that date expanded. */
    @Test
    public void launchWithADateOpensItHighlighted() throws Exception {
        start();
        FestivalAdd concert = date("add_concert", "Concert", 5 * DAY, 0);
        // The FestivalAdd goes in as the "timeable" extra of the launch intent for a fresh
        // MainActivity.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("timeable", concert);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(3000);
        // After 3 s the outer pager is on item 3, the dates tab.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        RecyclerView list = activity.findViewById(R.id.festival_list_view);
        View row = row(list, indexOf(rows(list), "Concert"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_more_layout).getVisibility());
    }
}
