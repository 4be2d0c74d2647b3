/*
 * Drives a preset combination through the running service one second at a time and records which
 * phase it is in. The phase is "gap" while the service holds a Gap timer for this combination;
 * otherwise it is round/index read from the combine object. Repeated seconds in the same phase
 * collapse into one entry, so the list shows the order of phases, and gap seconds are counted
 * separately. The loop stops at the first started intent, which must open TimerFinishActivity for
 * this combination after its ongoing notification is gone. A reloaded copy is then started to
 * check that steps advance on the object the service was handed.
 */
package com.sollavex.timer.service;

import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Gap;
import com.sollavex.timer.ui.TimerFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A combination run through CombineServiceProxy (J15). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class CombineServiceProxyTest {

    /**
     * Applies the notification's RemoteViews to a throwaway FrameLayout parent, so the duration
     * TextView can be read as a plain string.
     */
    private static String notificationText(Notification n) {
        android.view.View v = n.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) v.findViewById(R.id.notify_duration)).getText().toString();
    }

    @Test
    public void presetCombinationRunsStepsGapsAndRoundsThenFinishes() {
        TimerService service = startService();
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        Combine combine = app.getDataManager().getCombines().get(0); // WORK 30 s, RELAX 15 s, 2 rounds

        app.getServiceBridge().addCombine(combine);
        List<String> phases = new ArrayList<>();
        int gapSeconds = 0;
        Intent finish = null;
        // The 120-second bound is well above the expected run: 2 rounds of 30 s + 15 s plus three
        // 3 s gaps is 99 s. If the run never finishes, finish stays null and the later asserts
        // fail.
        for (int s = 0; s < 120 && finish == null; s++) {
            idle(1000);
            // The Gap is only a probe built from the combination's id and passed to containsTimer.
            // When it is absent, round and index come from the combine object itself, which the
            // service advances in place.
            String phase = service.containsTimer(new Gap(combine.id, "", 0)) ? "gap"
                    : combine.currentRound + "/" + combine.currentIndex;
            if (phase.equals("gap")) gapSeconds++;
            // Only a change of phase is appended. On a repeated non-gap second, the ongoing
            // notification must end with the step's 1-based position out of 2; for example, index
            // 1 gives " - 2/2".
            if (phases.isEmpty() || !phases.get(phases.size() - 1).equals(phase)) {
                phases.add(phase);
            } else if (!phase.equals("gap")) {
                assertTrue(notificationText(notifications("t1").get(0)).endsWith(" - " + (combine.currentIndex + 1) + "/2"));
            }
            finish = started();
        }
        // each step in turn with a 3 s gap after it, the second round, then the reset at the finish
        assertEquals(Arrays.asList("0/0", "gap", "0/1", "gap", "1/0", "gap", "1/1", "0/0"), phases);
        // Three gaps of 3 s each, because the last step of the last round has no gap after it.
        assertEquals(3 * 3, gapSeconds);
        assertEquals(TimerFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(combine.id, finish.getStringExtra("combine_id"));
        assertTrue(notifications("t1").isEmpty());
        TimerFinishActivity page = Robolectric.buildActivity(TimerFinishActivity.class, finish).setup().get();
        assertEquals(combine.name, ((TextView) page.findViewById(R.id.timer_finish_name)).getText().toString());

        // started again as a new object, as after an edit reloads it: its steps run on that object
        Combine reloaded = CombineManager.queryCombine(combine.id);
        app.getServiceBridge().addCombine(reloaded);
        idle(36000);                                    // WORK's 30 s and the 3 s gap
        // Index 1 shows that WORK and its gap ended on reloaded, not on the combine run earlier.
        assertEquals(1, reloaded.currentIndex);
    }
}
