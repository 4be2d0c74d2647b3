/*
 * Drives Tab 2's edit toggle on the one seeded combination. btn_no_edit_status shows the edit and
 * delete buttons, and btn_edit_status hides them again. The edit and add buttons are checked by
 * the intent each one starts, and delete goes through a confirm dialog. Every lookup runs from one
 * tab view, and edit mode is switched on again before each action rather than relying on it
 * staying on.
 */
package com.sollavex.timer.ui;

import android.content.Intent;
import android.view.View;

import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.db.dao.CombineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 2's edit mode (J17); a class of its own, as the app's singletons keep the seeding flags for the process. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class CombineEditModeTest {

    /** J17: the toggle shows edit and delete; edit opens the editor on the current combination; delete asks first; then the empty view opens the editor for a new one. */
    @Test
    public void editModeEditsAndDeletesTheCurrentCombination() {
        start();
        MainActivity activity = openTab(2);
        // The parent of view_empty serves as the tab's root, so view_content, view_empty and the
        // buttons are all found from it.
        View tab = (View) activity.findViewById(R.id.view_empty).getParent();
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.btn_edit).getVisibility());
        click(tab, R.id.btn_no_edit_status);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_delete).getVisibility());
        click(tab, R.id.btn_edit_status);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.btn_delete).getVisibility());

        click(tab, R.id.btn_no_edit_status);
        click(tab, R.id.btn_edit);
        Intent edit = started();
        assertEquals(CombineMoreActivity.class.getName(), edit.getComponent().getClassName());
        // The default false makes a missing isEdit extra fail the check, just as the default true
        // does for the add intent further down.
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertEquals("combine000", edit.getStringExtra("dataId"));

        click(tab, R.id.btn_no_edit_status);
        click(tab, R.id.btn_delete);
        // A cancelled confirm must leave the count at 1; only the positive button deletes.
        click(dialog(), R.id.dialog_normal_negative);
        assertEquals(1, CombineManager.countCombines());
        click(tab, R.id.btn_no_edit_status);
        click(tab, R.id.btn_delete);
        click(dialog(), R.id.dialog_normal_positive);
        assertEquals(0, CombineManager.countCombines());
        // With no combination left, the tab swaps the content view for the empty one.
        assertEquals(View.GONE, tab.findViewById(R.id.view_content).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_empty).getVisibility());

        tab.findViewById(R.id.view_empty).findViewById(R.id.btn_add).performClick();
        Intent add = started();
        assertEquals(CombineMoreActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.getBooleanExtra("isEdit", true));
    }
}
