/*
 * Tests the DAO managers and the content provider behind TimerUris against the app database after
 * startup. Each test writes rows under "t_" ids, reads them back, updates them and deletes them.
 * Other tests check that applyBatch runs as one transaction and that an unknown URI throws. The
 * last test calls DatabaseHelper.onUpgrade on a separate version 1 file.
 */
package com.sollavex.timer.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sollavex.timer.Host;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.db.dao.CookManager;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.db.dao.TaskManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Task2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DBContentProviderTest {

    /** J27 (J10, J11, J14): basic timers, history and cooks (with their highlights) read back as written. */
    @Test
    public void timersHistoryAndCooksReadBack() {
        Host.awaitStartup();
        // The last constructor argument ends up as themeColor, as the read-back below shows.
        Original tea = new Original("t_original", "Tea", 90000, true, false, "tea", "#111111,#222222", "#333333");
        // insert returns a positive row id on success.
        assertTrue(OriginalManager.insert(tea) > 0);
        tea.name = "Green tea";
        tea.duration = 120000;
        // update reports one changed row for an id that exists.
        assertEquals(1, OriginalManager.update(tea));
        Original read = OriginalManager.queryById("t_original");
        // The fields are joined into one string so a single assert compares them all.
        assertEquals("Green tea 120000 true false #333333", read.name + " " + read.duration + " " + read.sound + " "
                + read.vibrate + " " + read.themeColor);
        assertEquals(1, OriginalManager.delete("t_original"));
        assertNull(OriginalManager.queryById("t_original"));

        // useTime Long.MAX_VALUE / 2 is far later than any other row, so queryRecent(1) must
        // return this one.
        assertTrue(HistoryManager.insert(new History(tea, Long.MAX_VALUE / 2)) > 0);
        History newest = HistoryManager.queryRecent(1).get(0);
        assertEquals("t_original Green tea " + Long.MAX_VALUE / 2, newest.id + " " + newest.name + " " + newest.useTime);

        // Processes and highlights are stored as '#'-joined strings and must come back unchanged.
        assertTrue(CookManager.insertCook(new Cook("t_cook", "Soft", 360000, "Test", "desc", "a#b#c", "0#0#300000")) > 0);
        Cook cook = CookManager.queryCook("t_cook");
        assertEquals("Test a#b#c 0#0#300000", cook.catalog + " " + cook.processes + " " + cook.highLights);
    }

    /** J27 (J16, J19, J26): combinations with their steps, task snapshots and dates: insert, update, delete. */
    @Test
    public void combinesTasksAndDatesReadBack() {
        Host.awaitStartup();
        Combine combine = new Combine();
        combine.id = "t_combine";
        combine.name = "Run";
        combine.rounds = 3;
        // Both steps carry the combine's id (see step).
        combine.timeables = new ArrayList<>(Arrays.asList(step("t_combine", "A", 1000), step("t_combine", "B", 2000)));
        assertTrue(CombineManager.insertCombine(combine) > 0);
        combine.name = "Walk";
        combine.timeables = new ArrayList<>(Arrays.asList(step("t_combine", "C", 3000)));
        // The update replaces the step list: only step C remains afterwards.
        CombineManager.updateCombine(combine);
        Combine read = CombineManager.queryCombine("t_combine");
        assertEquals("Walk 3 1 C", read.name + " " + read.rounds + " " + read.timeables.size() + " " + read.timeables.get(0).name);
        assertEquals(1, CombineManager.deleteCombine(combine));
        assertNull(CombineManager.queryCombine("t_combine"));
        // After the delete no Original is left under the combine's id, so its steps are removed
        // with it.
        assertNull(OriginalManager.queryById("t_combine"));

        Task2 task = new Task2();
        task.id = "t_task";
        task.state = 1;
        task.passed = 5000;
        TaskManager.insert(task);
        task.passed = 7000;
        // A second insert under the same id replaces the row, as the single match with passed 7000
        // shows.
        TaskManager.insert(task);
        int found = 0;
        for (Task2 t : TaskManager.queryAll()) {
            if (t.id.equals("t_task")) {
                found++;
                assertEquals(7000, t.passed);
            }
        }
        assertEquals(1, found);
        assertEquals(1, TaskManager.delete("t_task"));

        FestivalAdd date = new FestivalAdd();
        date.id = "t_date";
        date.name = "Trip";
        date.type = 7;
        date.duration = 2000000000000L;
        date.note = "bags";
        date.repeatType = 2;
        // saveFestival returns a positive id for a new date and 1 when it updates an existing one.
        assertTrue(FestivalManager.saveFestival(date) > 0);
        date.note = "tickets";
        assertEquals(1, FestivalManager.saveFestival(date));
        FestivalAdd readDate = null;
        for (Festival f : FestivalManager.queryAllFestivals()) {
            // queryAllFestivals returns Festival; the saved row comes back as a FestivalAdd.
            if (f.id.equals("t_date")) readDate = (FestivalAdd) f;
        }
        assertEquals("Trip tickets 2 2000000000000", readDate.name + " " + readDate.note + " " + readDate.repeatType + " " + readDate.duration);
        assertEquals(1, FestivalManager.deleteFestival("t_date"));
        assertTrue(!FestivalManager.festivalExists(date));
    }

    /** J27: a batch runs in one transaction (a failing operation undoes the earlier ones and the batch throws); an unknown URI throws. */
    @Test
    public void batchIsOneTransactionAndUnknownUriThrows() throws Exception {
        Host.awaitStartup();
        ContentResolver resolver = LeApplication.getInstance().getContentResolver();
        Uri unknown = Uri.parse("content://com.sollavex.timer/unknown");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The first operation is valid; the second targets a URI the provider does not match.
        ops.add(ContentProviderOperation.newInsert(TimerUris.taskUri).withValue("_id_", "t_batch").build());
        ops.add(ContentProviderOperation.newInsert(unknown).withValue("_id_", "t_batch").build());
        try {
            resolver.applyBatch(TimerUris.authority, ops);
            fail();
        } catch (OperationApplicationException expected) {
        }
        // No row is left, so the first insert was rolled back when the second failed.
        assertEquals(0, countTasks(resolver, "t_batch"));
        ops.remove(1);
        // With the failing operation removed, the batch yields one result and the row is written.
        assertEquals(1, resolver.applyBatch(TimerUris.authority, ops).length);
        assertEquals(1, countTasks(resolver, "t_batch"));
        assertEquals(1, TaskManager.delete("t_batch"));
        try {
            // A query on an unmatched URI throws IllegalArgumentException rather than returning
            // null.
            resolver.query(unknown, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** J27: a version 1 database gains the _task and _festival tables the DAOs write, keeping its rows. */
    @Test
    public void upgradeFromVersionOneAddsTaskAndFestivalTables() {
        Host.awaitStartup();
        LeApplication app = LeApplication.getInstance();
        // A separate file in the cache dir, so the app's own database is not touched.
        File file = new File(app.getCacheDir(), "letimer-v1.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema has only _original, with one row to check for survival.
        db.execSQL("CREATE TABLE _original(_id INTEGER PRIMARY KEY AUTOINCREMENT, _id_ TEXT)");
        db.execSQL("INSERT INTO _original(_id_) VALUES('original000')");
        // Runs the upgrade from 1 to 3 directly on that handle.
        DatabaseHelper.getInstance(app).onUpgrade(db, 1, 3);
        Task2 task = new Task2();
        task.id = "t_task";
        // Inserting through the DAOs' own value conversions proves that the new tables have every
        // column the DAOs write.
        assertTrue(db.insert("_task", null, TaskManager.toValues(task)) > 0);
        FestivalAdd date = new FestivalAdd();
        date.id = "t_date";
        assertTrue(db.insert("_festival", null, FestivalManager.festivalToValues(date)) > 0);
        Cursor cursor = db.rawQuery("SELECT _id_ FROM _original", null);
        // The row that existed before the upgrade is still there.
        assertEquals(1, cursor.getCount());
        cursor.close();
        db.close();
    }

    /**
     * Builds a combine step under the combine's id with the two-argument constructor, then sets
     * its name and duration.
     */
    private static Original step(String combineId, String name, long duration) {
        Original step = new Original(combineId, 4);
        step.name = name;
        step.duration = duration;
        return step;
    }

    /**
     * Counts provider rows by _id_ and closes the cursor before returning.
     */
    private static int countTasks(ContentResolver resolver, String id) {
        Cursor cursor = resolver.query(TimerUris.taskUri, null, "_id_=?", new String[]{id}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
