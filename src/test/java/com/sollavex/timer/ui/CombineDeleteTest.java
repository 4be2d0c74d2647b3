/*
 * Seeds combinations until there are three, then opens tab 2 on the last pager page. The page is
 * deleted through its edit, delete and confirm buttons. Storage and pager must both shrink to two,
 * with page 1 current.
 */
package com.sollavex.timer.ui;

import android.support.v4.view.ViewPager;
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

/** Tab 2's delete among several pages (J17); a class of its own, as the app's singletons keep the seeding flags for the process. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class CombineDeleteTest {

    /** J17: deleting the combination on the last page opens the page before it. */
    @Test
    public void deletingTheLastPageOpensThePageBeforeIt() {
        start();
        // Inserts only the shortfall, using the current count in each name so the names differ;
        // for example, combine001 when one exists.
        while (CombineManager.countCombines() < 3) {
            CombineMoreActivityTest.insert("combine00" + CombineManager.countCombines());
        }
        MainActivity activity = openTab(2);
        ViewPager pager = activity.findViewById(R.id.combine_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // false jumps to the page without animation; the idle lets the page settle.
        pager.setCurrentItem(2, false);
        idle(400);

        // The buttons are looked up under view_empty's parent, so the clicks go to controls in
        // that page's layout.
        View tab = (View) activity.findViewById(R.id.view_empty).getParent();
        click(tab, R.id.btn_no_edit_status);
        click(tab, R.id.btn_delete);
        click(dialog(), R.id.dialog_normal_positive);
        assertEquals(2, CombineManager.countCombines());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
