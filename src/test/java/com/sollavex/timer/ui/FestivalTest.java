package com.sollavex.timer.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalTimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.sollavex.timer.ui.Screens.click;
import static com.sollavex.timer.ui.Screens.dialog;
import static com.sollavex.timer.ui.Screens.idle;
import static com.sollavex.timer.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 3, the dates: the sorted list with countdowns (J18), delete (J21), a date opened from a launch intent (J3). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class FestivalTest {

    /** A user date as the editor stores it and the list hands it on: device zone, colour red, note "bring card". */
    static FestivalAdd date(String id, String name, long time, int repeat) {
        FestivalAdd date = new FestivalAdd();
        date.id = id;
        date.name = name;
        date.note = "bring card";
        date.type = 7;
        date.color = "#ff5a5a";
        date.duration = time;
        date.repeatDuration = time;
        date.repeatType = repeat;
        date.timeZone = new FestivalTimeZone();
        date.timeZone.zoneId = TimeZone.getDefault().getID();
        date.timeZone.shortName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        date.timeZone.name = TimeZone.getDefault().getDisplayName();
        FestivalManager.saveFestival(date);
        LeApplication.getInstance().getDataManager().addFestival(date);
        return date;
    }

    /** Each row as "date|name|countdown", scrolled to in turn as a user would; checked to be in date order, each with a countdown. */
    static List<String> rows(RecyclerView list) throws ParseException {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            boolean added = row.findViewById(R.id.added_festival_layout).getVisibility() == View.VISIBLE;
            rows.add(text(row, R.id.date_text_view) + "|" + text(row, added ? R.id.item_added_name : R.id.item_festival_default_name)
                    + "|" + text(row, R.id.item_left_time));
        }
        SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d, y", Locale.US);
        for (int i = 1; i < rows.size(); i++) {
            assertFalse(rows.toString(), day.parse(rows.get(i).split("\\|")[0]).before(day.parse(rows.get(i - 1).split("\\|")[0])));
            assertFalse(rows.get(i).endsWith("|"));
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int indexOf(List<String> rows, String name) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("|" + name + "|")) return i;
        return -1;
    }

    /** J18: built-in and user dates in date order, each with a countdown that runs; a user date expands and collapses. */
    @Test
    public void listsDatesInOrderWithLiveCountdowns() throws Exception {
        long now = Screens.start();
        date("add_dentist", "Dentist", now + 2 * 3600000L, 0);
        date("add_gym", "Gym", now - 7 * 86400000L + 5 * 3600000L, 2);     // weekly: next in 5 h
        RecyclerView list = Screens.openTab(3).findViewById(R.id.festival_list_view);

        List<String> rows = rows(list);
        assertTrue(rows.size() >= 16 + 2);
        int dentist = indexOf(rows, "Dentist");
        assertTrue(dentist < indexOf(rows, "Gym"));
        assertTrue(rows.get(dentist), rows.get(dentist).startsWith(
                new SimpleDateFormat("EEE, MMM d, y", Locale.US).format(now + 2 * 3600000L) + "|Dentist|1h 59m"));
        idle(60000);
        assertTrue(text(row(list, dentist), R.id.item_left_time).startsWith("1h 58m"));

        View more = row(list, dentist).findViewById(R.id.item_more_layout);
        assertEquals(View.GONE, more.getVisibility());
        click(row(list, dentist), R.id.item_color_layout);
        more = row(list, dentist).findViewById(R.id.item_more_layout);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(text(more, R.id.item_text_note).contains("bring card"));
        click(row(list, dentist), R.id.item_color_layout);
        assertEquals(View.GONE, row(list, dentist).findViewById(R.id.item_more_layout).getVisibility());
    }

    /** J21: a user date is deleted only after the confirm, from the list and the store. */
    @Test
    public void deletesADateAfterConfirm() throws Exception {
        long now = Screens.start();
        date("add_party", "Party", now + 3 * 86400000L, 0);
        RecyclerView list = Screens.openTab(3).findViewById(R.id.festival_list_view);
        int party = indexOf(rows(list), "Party");
        click(row(list, party), R.id.item_color_layout);
        click(row(list, party), R.id.item_festival_delete);
        click(dialog(), R.id.dialog_normal_negative);
        assertEquals(party, indexOf(rows(list), "Party"));

        click(row(list, party), R.id.item_festival_delete);
        click(dialog(), R.id.dialog_normal_positive);
        assertEquals(-1, indexOf(rows(list), "Party"));
        for (Festival f : FestivalManager.queryAllFestivals()) assertFalse(f.id.equals("add_party"));
    }

    /** J3: a launch intent carrying a date opens the dates tab with that date expanded. */
    @Test
    public void launchWithADateOpensItHighlighted() throws Exception {
        long now = Screens.start();
        FestivalAdd concert = date("add_concert", "Concert", now + 5 * 86400000L, 0);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("timeable", concert);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(3000);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        RecyclerView list = activity.findViewById(R.id.festival_list_view);
        View row = row(list, indexOf(rows(list), "Concert"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_more_layout).getVisibility());
    }
}
