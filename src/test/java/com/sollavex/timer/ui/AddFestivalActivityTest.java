/*
 * Drives AddFestivalActivity under Robolectric. It is opened from the date tab's add button or
 * from a row's edit button, its fields are filled through picker dialogs, and its result is fed
 * back to MainActivity to see where the list places the row. The pick helpers turn wheels by
 * index, so a date is given as years from now, month minus one and day minus one. The add test
 * first tries a past day, then a time in the current minute, and expects both to be refused with
 * the date_passed toast. It then saves a valid date two days ahead and checks every field of the
 * parcelable result. The edit test checks cancel, then moves a far-future row earlier.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The date editor (J19): its fields, its checks, save and cancel, and the list taking the new or changed row in order. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class AddFestivalActivityTest {

    /** Turns the open picker's wheels (options1, 2, 3) to the indexes and taps its save. */
    private static void pick(int... indexes) throws Exception {
        // Only as many wheels as there are indexes are turned, so a two-value call sets hour and
        // minute and leaves the third wheel alone.
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < indexes.length; i++) turn(dialog(), wheels[i], indexes[i]);
        click(dialog(), R.id.btn_save);
    }

    private static void pickDate(AddFestivalActivity editor, LocalDate date) throws Exception {
        click(editor.getWindow().getDecorView(), R.id.date_layout);
        // The year wheel index is the offset from this year. For example, 2 March of next year
        // gives indexes 1, 2, 1.
        pick(date.getYear() - LocalDate.now().getYear(), date.getMonthValue() - 1, date.getDayOfMonth() - 1);
    }

    /** Taps a row of the open dialog's list, and a second row before the list has laid out the first tap's change. */
    private static void tapRow(int listId, int position, int second) {
        RecyclerView list = dialog().findViewById(listId);
        // The second row's view is fetched before the first tap, so the second tap lands before
        // the list relayouts. The 400 ms idle then lets the list settle.
        View late = list.findViewHolderForAdapterPosition(second).itemView;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        late.performClick();
        idle(400);
    }

    /**
     * J19: the editor the list's add button starts: name, note, colour, date (a past day refused), time
     * (a one-time date under 10 s ahead refused), remind-before (count 0 refused), repeat; its result
     * goes into the list in date order.
     */
    @Test
    public void addsADateThatTheListTakesInOrder() throws Exception {
        start();    // in a zone where today is not 1 January: yesterday is on the year wheel
        LocalDateTime now = LocalDateTime.now();
        MainActivity main = openTab(3);
        click(main.getWindow().getDecorView(), R.id.add_festival_view);
        Intent request = started();
        AddFestivalActivity editor = Robolectric.buildActivity(AddFestivalActivity.class, request).setup().get();
        View root = editor.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.add_name)).setText("Exam");
        ((EditText) root.findViewById(R.id.add_note)).setText("room 4");
        RecyclerView colors = root.findViewById(R.id.festival_color_list_view);
        // Position 2 of the colour list; the saved colour must equal
        // FestivalColor.createDefaults().get(2).hexColor.
        colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_color_circle).performClick();

        // Yesterday is refused with a toast, and the picker stays open, so the next pick goes to
        // the same dialog.
        pickDate(editor, now.toLocalDate().minusDays(1));
        assertEquals(editor.getString(R.string.date_passed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Year index 0 is the current year.
        pick(0, now.getMonthValue() - 1, now.getDayOfMonth() - 1);     // today
        click(root, R.id.time_layout);
        pick(now.getHour(), now.getMinute());                          // this minute: not 10 s ahead
        assertEquals(String.format("%02d:%02d", now.getHour(), now.getMinute()), text(root, R.id.add_time));
        // Saving today at the current minute is refused with the same toast, and the editor stays
        // open.
        click(root, R.id.btn_save);
        assertEquals(editor.getString(R.string.date_passed), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Two days ahead at 10:30 is a valid date and time.
        pickDate(editor, now.toLocalDate().plusDays(2));
        click(root, R.id.time_layout);
        pick(10, 30);
        click(root, R.id.before_layout);
        tapRow(R.id.before_remind_list_view, 1, 2);                    // hours (the late tap counts for nothing)
        ((EditText) dialog().findViewById(R.id.enter_time_text)).setText("0");
        // A count of 0 is refused with can_not_be_o and the dialog stays open, so the next entry
        // goes to the same dialog.
        click(dialog(), R.id.btn_save);
        assertEquals(editor.getString(R.string.can_not_be_o), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.enter_time_text)).setText("3");
        click(dialog(), R.id.btn_save);
        assertEquals("3 " + editor.getString(R.string.hours), text(root, R.id.add_before));
        click(root, R.id.repeat_layout);
        tapRow(R.id.repeat_list_view, 1, 2);                           // every week
        assertEquals(editor.getString(R.string.every_week), text(root, R.id.add_repeat));

        click(root, R.id.btn_save);
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        FestivalAdd saved = result.getParcelableExtra("festival_saved");
        // All six fields are joined into one string, so a single failure shows them all. 3 is the
        // count entered; the two 2s are the before and repeat types the tapped rows produce.
        assertEquals("Exam room 4 " + FestivalColor.createDefaults().get(2).hexColor + " 3 2 2", saved.name + " " + saved.note
                + " " + saved.color + " " + saved.beforeTimes + " " + saved.beforeType + " " + saved.repeatType);
        // duration holds the chosen moment as epoch milliseconds in the system zone, not a length
        // of time.
        assertEquals(now.toLocalDate().plusDays(2).atTime(10, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), saved.duration);

        // The editor's result intent is delivered to MainActivity as a RESULT_OK reply. The 400 ms
        // idle lets the list rebind.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle(400);
        RecyclerView list = main.findViewById(R.id.festival_list_view);
        // The row is found by name, so the check does not depend on where the built-in dates place
        // it.
        View exam = row(list, indexOf(rows(list), "Exam"));
        assertEquals(String.format(editor.getString(R.string.before_data), "3 " + editor.getString(R.string.hours)),
                text(exam, R.id.item_text_remind_before));
    }

    /** J19: a row's edit opens the editor on that date; cancel closes it; an earlier date moves the row to its place, expanded. */
    @Test
    public void editsADateThatTheListMovesInOrder() throws Exception {
        start();
        // 400 * 86400000L is 400 days in milliseconds.
        date("add_trip", "Trip", 400 * 86400000L, 0);                            // after every built-in date
        MainActivity main = openTab(3);
        RecyclerView list = main.findViewById(R.id.festival_list_view);
        int trip = indexOf(rows(list), "Trip");
        // The colour area is tapped first so the row's edit button can be reached.
        click(row(list, trip), R.id.item_color_layout);
        click(row(list, trip), R.id.item_festival_edit);
        Intent request = started();
        AddFestivalActivity editor = Robolectric.buildActivity(AddFestivalActivity.class, request).setup().get();
        assertEquals("Trip", text(editor.getWindow().getDecorView(), R.id.add_name));
        click(editor.getWindow().getDecorView(), R.id.btn_cancel);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        // A second editor is built from the same request, because the first one is finishing.
        editor = Robolectric.buildActivity(AddFestivalActivity.class, request).setup().get();
        pickDate(editor, LocalDate.now().plusDays(1));
        click(editor.getWindow().getDecorView(), R.id.btn_save);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle(400);
        List<String> rows = rows(list);
        trip = indexOf(rows, "Trip");
        // Tomorrow falls before at least one other date, so Trip is no longer the last row.
        assertTrue(trip < rows.size() - 1);
        // The moved row is shown expanded at its new position.
        assertEquals(View.VISIBLE, row(list, trip).findViewById(R.id.item_more_layout).getVisibility());
    }
}
