/*
 * Exercises CombineMoreActivity, the combination editor, under Robolectric. open() builds it from
 * an intent with the isEdit and dataId extras, and insert() stores a fixed combination straight
 * through CombineManager. step() fills and saves the step dialog, and rows() flattens the step
 * list into "name time;" text so a whole list is checked in one assert. Stored combinations live
 * for the whole process, so the limit test deletes what it inserts, and the other tests find
 * combinations by id or by name.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;

import com.sollavex.timer.R;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.yanzhenjie.recyclerview.swipe.g;
import com.yanzhenjie.recyclerview.swipe.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The combination editor (J16): create from steps, the limit of 4, edit, cancel and delete from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class CombineMoreActivityTest {

    /**
     * setup() takes the activity through create, start and resume; idle(500) then lets the work it
     * posted run before the caller reads its views.
     */
    private static CombineMoreActivity open(boolean edit, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombineMoreActivity.class)
                .putExtra("isEdit", edit).putExtra("dataId", id);
        CombineMoreActivity editor = Robolectric.buildActivity(CombineMoreActivity.class, intent).setup().get();
        idle(500);
        return editor;
    }

    /** A stored combination "Swim": 3 rounds, sound on, shake off, one step "Lap" of 1 min. */
    static Combine insert(String id) {
        Combine combine = new Combine();
        combine.id = id;
        combine.name = "Swim";
        combine.rounds = 3;
        combine.sound = true;
        Original lap = new Original(id, 4);
        lap.name = "Lap";
        lap.duration = 60000;
        lap.themeColor = "#ff5a5a";
        // singletonList is fixed-size, so it is copied into an ArrayList to give the combination a
        // list of steps that can be changed.
        combine.timeables = new ArrayList<>(Collections.singletonList(lap));
        CombineManager.insertCombine(combine);
        return combine;
    }

    /** Sets the open step dialog's wheels (minutes, seconds), name and colour, then saves it. */
    private static void step(int minutes, int seconds, String name, String color) throws Exception {
        View dialog = dialog();
        // options2 takes the minutes and options3 the seconds, so step(1, 30, ...) gives a row of
        // 00:01:30.
        turn(dialog, R.id.options2, minutes);
        turn(dialog, R.id.options3, seconds);
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        // The colour swatch's view id is the parsed colour itself; a null colour skips the pick.
        if (color != null) dialog.findViewById(Color.parseColor(color)).performClick();
        click(dialog, R.id.btn_save);
    }

    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // rows() relies on every step being on screen, as it is in these short lists.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.append(text(row, R.id.tv_name)).append(' ').append(text(row, R.id.tv_time)).append(';');
        }
        return rows.toString();
    }

    /** J16: a new combination needs a step; steps are added and edited in the dialog, dragged and swiped away; then saved. */
    @Test
    public void createsACombinationFromSteps() throws Exception {
        start();
        CombineMoreActivity editor = open(false, null);
        View root = editor.getWindow().getDecorView();
        click(root, R.id.btn_save);
        // With no steps, save is refused with this toast.
        assertEquals("At least one sub-timer is needed", ShadowToast.getTextOfLatestToast());

        click(root, R.id.btn_add);
        step(1, 30, "Warm up", "#6db3ff");
        click(root, R.id.btn_add);
        step(5, 0, "Run", null);
        RecyclerView list = root.findViewById(R.id.swipe_drag_list);
        assertEquals("Warm up 00:01:30;Run 00:05:00;", rows(list));

        // The listener held in the list's itemClickListener field is called directly with the
        // first row's view and position 0, with no touch events.
        ReflectionHelpers.<com.yanzhenjie.recyclerview.swipe.d>getField(list, "itemClickListener")
                .a(list.findViewHolderForAdapterPosition(0).itemView, 0); // a tap on the first step edits it
        // Gives the step dialog time to open before step() looks it up.
        idle(400);
        step(1, 45, "Warm-up", null);
        assertEquals("Warm-up 00:01:45;Run 00:05:00;", rows(list));
        // The listener in the moveListener field gets the holders at positions 0 and 1; afterwards
        // the two rows read in the other order.
        ReflectionHelpers.<com.yanzhenjie.recyclerview.swipe.a.c_2>getField(list, "moveListener")
                .a(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        idle(400);
        assertEquals("Run 00:05:00;Warm-up 00:01:45;", rows(list));

        // The constructor is looked up by the list's class and three ints, and setAccessible lets
        // the test call it whatever its access.
        Constructor<g> bridge = g.class.getDeclaredConstructor(list.getClass(), int.class, int.class, int.class);
        bridge.setAccessible(true);
        j menu = ReflectionHelpers.getField(list, "menuItemClickListener");
        menu.a(bridge.newInstance(list, -1, 0, 0));                  // swipe menu of row 0: delete
        idle(400);
        click(dialog(), R.id.dialog_normal_negative);
        // Cancelling the confirm keeps both steps.
        assertEquals(2, list.getAdapter().getItemCount());
        menu.a(bridge.newInstance(list, -1, 0, 0));
        idle(400);
        click(dialog(), R.id.dialog_normal_positive);
        // Only Warm-up remains, so the confirmed delete removed Run, the row at position 0 after
        // the move.
        assertEquals("Warm-up 00:01:45;", rows(list));

        ((EditText) root.findViewById(R.id.edit_timer_name)).setText("Morning");
        ((EditText) root.findViewById(R.id.edit_rounds)).setText("1500");
        click(root, R.id.switch_sound);
        click(root, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        // The saved combination is found by name, since the editor chooses its id.
        Combine saved = CombineManager.queryAllCombines().stream().filter(c -> "Morning".equals(c.name)).findFirst().get();
        // The 1500 typed rounds come back as 999, the sound switch clicked once reads false,
        // vibrate reads true with its switch untouched, and one step is left.
        assertEquals("Morning 999 false true 1", saved.name + " " + saved.rounds + " " + saved.sound + " "
                + saved.vibrate + " " + saved.timeables.size());
        Original warmUp = saved.timeables.get(0);
        // 105000 ms is the 1 min 45 s set in the edit; the colour picked on the first add survives
        // an edit that picked none.
        assertEquals("Warm-up 105000 #6db3ff", warmUp.name + " " + warmUp.duration + " " + warmUp.themeColor);
    }

    /** J16: with 4 combinations the editor refuses a new one, but still edits. */
    @Test
    public void refusesAFifthCombination() {
        start();
        List<Combine> added = new ArrayList<>();
        // Tops up from whatever count the process's data already has, naming each combination by
        // the count at that moment: with two stored, it adds limit2 and limit3.
        while (CombineManager.countCombines() < 4) {
            added.add(insert("limit" + CombineManager.countCombines()));
        }
        CombineMoreActivity editor = open(false, null);
        assertEquals(editor.getString(R.string.combine_over_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // At the limit, an edit of a stored combination still opens.
        assertFalse(open(true, added.get(0).id).isFinishing());
        added.forEach(CombineManager::deleteCombine);              // this class's tests share the process's data
    }

    /** J16: editing shows the stored combination; cancel keeps it; save stores the change; the menu's delete asks, then removes it. */
    @Test
    public void editsCancelsAndDeletesFromTheMenu() {
        start();
        insert("swim");

        CombineMoreActivity editor = open(true, "swim");
        View root = editor.getWindow().getDecorView();
        // The name field reads "Swim" and the rounds field "3 rounds", the count with its unit.
        assertEquals("Swim 3 rounds", text(root, R.id.edit_timer_name) + " " + text(root, R.id.edit_rounds));
        assertTrue(((Checkable) root.findViewById(R.id.switch_sound)).isChecked());
        assertFalse(((Checkable) root.findViewById(R.id.switch_shake)).isChecked());
        assertEquals("Lap 00:01:00;", rows(root.findViewById(R.id.swipe_drag_list)));
        click(root, R.id.btn_cancel);
        assertTrue(editor.isFinishing());
        // Cancel finishes with RESULT_CANCELED, and the next open still finds "Swim" to rename.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        editor = open(true, "swim");
        root = editor.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edit_timer_name)).setText("Pool");
        click(root, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Saving writes the new name under the same id, "swim".
        assertEquals("Pool", CombineManager.queryCombine("swim").name);

        editor = open(true, "swim");
        click(editor.getWindow().getDecorView(), R.id.btn_edit);
        // btn_edit opens a popup window whose content is a ListView; its first item leads to the
        // delete confirm.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(400);
        click(dialog(), R.id.dialog_normal_positive);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Once the combination is deleted, queryCombine returns null for its id.
        assertNull(CombineManager.queryCombine("swim"));

        // in edit mode with no combination to load, cancel still closes
        editor = open(true, null);
        click(editor.getWindow().getDecorView(), R.id.btn_cancel);
        assertTrue(editor.isFinishing());
    }
}
