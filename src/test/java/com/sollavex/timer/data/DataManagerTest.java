/*
 * Checks the date list that DataManager builds from the built-in dates once startup has finished.
 */
package com.sollavex.timer.data;

import com.sollavex.timer.Host;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /** J18: the date list holds the built-in dates of the region (US has no file of its own: the global ones), once each, sorted, none past. */
    @Test
    public void festivalsHoldTheBuiltInsSorted() {
        Host.awaitStartup();
        // Set to 0 before getFestivals, so the list is built under that setting.
        TimerPreferences.getInstance().setResetFestivalTime(0);
        ArrayList<Festival> festivals = LeApplication.getInstance().getDataManager().getFestivals();
        List<String> names = new ArrayList<>();
        long last = 0;
        for (Festival f : festivals) {
            // Type 6 marks built-in dates; user dates in the same list are skipped.
            if (f.type == 6) {
                // last starts at 0, so the first date always passes; each later date must be no
                // earlier, which proves ascending order.
                assertTrue(f.duration >= last);
                last = f.duration;
                assertFalse(DateUtils.isBeforeToday(last));
                names.add(f.name);
                // The id is the message if this fails; every built-in id must carry the "US_"
                // prefix.
                assertTrue(f.id, f.id.startsWith("US_"));
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("New Year's Day", "Easter Day", "Mother's Day",
                "Father's Day", "Black Friday", "Halloween", "Christmas Day")));
        // The set is as large as the list only if no name repeats.
        assertEquals(names.size(), new HashSet<>(names).size());
    }
}
