/*
 * Starts three single timers and a combination, lets 5 s pass, then calls onTaskRemoved to write
 * one snapshot row per running timer. Each row's update time is then moved back to fake how long
 * the process was gone. A fresh onCreate and service start act as the restart. The test checks
 * that new objects come back running with the offline time added, and that the combination resumes
 * at the right step. An egg timer overdue by seconds must finish with a page; one overdue by
 * minutes must start nothing. Only rows of timers still running stay in the table.
 */
package com.sollavex.timer.service;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.TimerUris;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Task2;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.ui.TimerFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: running timers snapshot to _task when the app's task is removed, and come back after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")   // the snapshot's times follow the clock the test moves, not the host's
public class TaskRestoreTest {
    private LeApplication app;

    /** Moves a snapshot row's time back, as if the process had been dead that long. */
    private void age(String id, long ms) {
        for (Task2 task : TaskManager.queryAll()) {
            if (task.id.equals(id)) {
                ContentValues values = new ContentValues();
                values.put("_updatetime", task.updateTime - ms);
                app.getContentResolver().update(TimerUris.taskUri, values, "_id_=?", new String[]{id});
            }
        }
    }

    @Test
    public void runningTimersSurviveARestartAndOverdueOnesFinish() {
        start();
        app = LeApplication.getInstance();
        TimerService service = app.getServiceController().getService();
        Original timer = app.getDataManager().getOriginals().get(0);   // 60 s
        Cook late = app.getDataManager().getCooks("Egg").get(0);      // 6 min
        // The second egg timer, aged well past its whole length below.
        Cook old = app.getDataManager().getCooks("Egg").get(1);
        Combine combine = app.getDataManager().getCombines().get(0);   // WORK 30 s, RELAX 15 s
        for (Timeable t : new Timeable[]{timer, late, old}) app.getServiceController().startOrResumeTask(t);
        app.getServiceBridge().addCombine(combine);
        idle(5000);
        long passed = timer.passed;
        long work = combine.getCurrentTimeable().passed;

        // The intent is unused here. Four rows are expected: one per timer, with the combination
        // counted once.
        service.onTaskRemoved(null);
        assertEquals(4, TaskManager.queryAll().size());
        age(timer.id, 20000);
        age(combine.id, 30000);                            // WORK is over, RELAX has run as long as WORK had
        age(late.id, late.duration - late.passed + 30000); // overdue by 30 s
        age(old.id, old.duration + 120000);                // overdue by minutes

        // the restart: the old service went with its process; a new one starts and is bound
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), null);
        app.onCreate();
        startService();

        Original restored = app.getDataManager().getOriginals().get(0);
        // assertNotSame proves the restored timer is a new object rebuilt from the snapshot, not
        // the one still in memory.
        assertNotSame(timer, restored);
        assertEquals(1, restored.state);
        // The 20 s aged back must be added. The upper bound allows 2 s for clock time the restart
        // itself takes.
        assertTrue(restored.passed >= passed + 20000 && restored.passed < passed + 22000);
        Combine again = app.getDataManager().getCombines().get(0);
        assertEquals(1, again.getState());
        assertEquals(1, again.currentIndex);
        long relax = again.getCurrentTimeable().passed;
        // Of the 30 s aged, 25 s finish WORK (30 s minus the 5 s it had run). The remaining 5 s,
        // the same as work, go to RELAX.
        assertTrue(relax >= work && relax < work + 2000);
        long now = restored.passed;
        // Both restored timers tick again: one more second adds exactly 1000 ms to each.
        idle(1000);
        assertEquals(now + 1000, restored.passed);
        assertEquals(relax + 1000, again.getCurrentTimeable().passed);

        // Only late opens a finish page; old, overdue by minutes, starts nothing, as the null
        // check after shows.
        Intent finish = started();
        assertEquals(TimerFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(late.id, ((Timeable) finish.getParcelableExtra("timeable")).id);
        assertNull(started());
        List<String> left = new ArrayList<>();
        for (Task2 task : TaskManager.queryAll()) left.add(task.id);
        // Only the combination and the single timer are left, in this order; both egg timers' rows
        // are gone.
        assertEquals(Arrays.asList(combine.id, timer.id), left);
    }
}
