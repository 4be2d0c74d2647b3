/*
 * Saves timer task state through the content provider at TimerUris.taskUri, using the app
 * reference inherited from BaseManager. Both insert paths first delete rows with the same _id_ and
 * stamp updateTime with the current time, so saving a task again replaces its row rather than
 * adding another. insertAllFromApp collects pending timeables and running combines from the
 * application's DataManager, turns each into a Task2 and hands the list to insertAll. insertAll
 * deletes all the ids in one statement, then inserts the tasks one at a time or as a provider
 * batch. toValues and taskFromCursor use the same seven columns, so a task read back carries the
 * values written.
 */
package com.sollavex.timer.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.data.DataManager;
import com.sollavex.timer.db.CursorUtils;
import com.sollavex.timer.db.TimerUris;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Task2;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskManager extends BaseManager{

    private static final String TAG = "TaskManager";

    private static final Uri uri = TimerUris.taskUri;

    public TaskManager() {
    }

    /**
     * Returns the new row id, or -1 for null input or a failed insert. An empty id skips the
     * delete in delete(), so that insert can add a second row with the same id.
     */
    public static long insert(Task2 task) {
        if (task == null) {
            return -1;
        }

        LogUtil.debug(TAG, "start insert " + task);

        // Always delete the existing one before insert.
        delete(task.id);

        // Sets the field on the caller's object, so the stamped time is visible to the caller
        // after the call.
        task.updateTime = System.currentTimeMillis();
        final Uri ret = app.getContentResolver().insert(
                uri, toValues(task));

        if (ret != null) {
            long rowId = ContentUris.parseId(ret);
            LogUtil.debug(TAG, "insert task succeed, rowId=" + rowId);
            return rowId;
        } else {
            LogUtil.debug(TAG, "insert task failed.");
            return -1;
        }
    }

    @NonNull
    private static List<Task2> tasksFromTimeables(List<Timeable> timeables) {
        if (timeables == null || timeables.isEmpty()) {
            return new ArrayList<>();
        }

        List<Task2> result = new ArrayList<>();
        for(Timeable t : timeables) {
            result.add(new Task2(t));
        }

        return result;
    }

    @NonNull
    private static List<Task2> tasksFromCombines(List<Combine> combines) {
        if (combines == null || combines.isEmpty()) {
            return new ArrayList<>();
        }

        List<Task2> result = new ArrayList<>();
        for(Combine combine : combines) {
            result.add(new Task2(combine));
        }

        return result;
    }

    /**
     * The count returned by insertAll is discarded. When both sources are empty, insertAll logs a
     * warning and nothing is written.
     */
    public static void insertAllFromApp() {
        List<Task2> tasks = new ArrayList<>();

        DataManager dataManager = LeApplication.getInstance().getDataManager();
        tasks.addAll(tasksFromTimeables(dataManager.getPendingTimeables()));
        tasks.addAll(tasksFromCombines(dataManager.getRunningCombines()));

        insertAll(tasks);
    }

    public static int insertAll(List<Task2> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            LogUtil.warn(TAG, "Try to insert tasks, null or empty.");
            return 0;
        }

        // Always delete the existing one before insert.
        final List<String> ids = new ArrayList<>(tasks.size());
        // Each task is stamped with its own currentTimeMillis call, so tasks in one list can
        // differ by a millisecond or more.
        for(Task2 task : tasks) {
            ids.add(task.id);
            task.updateTime = System.currentTimeMillis();
        }
        // Clears every listed id in one statement before any insert, so saving a set of tasks
        // again leaves one row per id.
        deleteByIds(ids);

        final int size = tasks.size();
        if (size == 1) {
            LogUtil.debug(TAG, "try to insert tasks, but size is 1, so insert the one.");
            // insert repeats the delete for this id and stamps updateTime again before writing.
            return insert(tasks.get(0)) > 0 ? 1 : 0;
        } else {
            LogUtil.debug(TAG, "start insert " + tasks);
            ArrayList<ContentProviderOperation> ops = new ArrayList<>(size);
            for(Task2 task : tasks) {
                // Each task adds exactly one insert operation, so a successful batch returns as
                // many results as the list has items.
                ops.addAll(buildInsertOperation(task));
            }

            try {
                ContentProviderResult[] result = app.getContentResolver().applyBatch(
                        TimerUris.authority, ops);

                LogUtil.debug(TAG, "insert tasks finished, length=" + result.length);
                return result.length;
            } catch (RemoteException e) {
                LogUtil.logThrowable(TAG, e);
            } catch (OperationApplicationException e) {
                LogUtil.logThrowable(TAG, e);
            }
            // Reached only after a batch exception was logged. The deletes above have already run,
            // so the listed rows stay removed.
            return 0;
        }
    }

    public static int delete(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        return app.getContentResolver()
                .delete(uri, "_id_=?", new String[]{id});
    }

    /**
     * Returns the number of rows removed, or 0 for null or empty input.
     */
    public static int deleteByIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }

        // Ids are bound as selection arguments, one placeholder each.
        StringBuilder sb = new StringBuilder();
        String[] args = new String[ids.size()];
        int index = 0;
        sb.append("(");
        // For ids a and b the builder grows to "(?,?,". The trailing comma is dropped next, giving
        // the selection "_id_ in (?,?)" with args {a, b}. A null id is bound as the text null.
        for(String id : ids) {
            sb.append("?,");
            args[index++] = String.valueOf(id);
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        return app.getContentResolver()
                .delete(uri, "_id_ in " + sb.toString(), args);
    }

    /**
     * No _type filter applies here, so every row comes back, ordered by _id_. listFromCursor never
     * returns null, so neither does this method.
     */
    public static List<Task2> queryAll() {
        Cursor cursor = app.getContentResolver().query(
                uri,
                null,
                null,
                null,
                "_id_ ASC");

        List<Task2> tasks = listFromCursor(cursor);
        CursorUtils.close(cursor);
        return tasks;
    }

    @NonNull
    private static List<Task2> listFromCursor(final Cursor cursor) {
        if (cursor == null) {
            return new ArrayList<>();
        }

        final List<Task2> tasks = new ArrayList<>(cursor.getCount());
        while(cursor.moveToNext()) {
            tasks.add(taskFromCursor(cursor));
        }
        CursorUtils.close(cursor);
        return tasks;
    }

    /**
     * Reads the same seven columns that toValues writes.
     */
    private static Task2 taskFromCursor(Cursor cursor) {
        Task2 task = new Task2();
        task.id = cursor.getString(cursor.getColumnIndex("_id_"));
        task.type = cursor.getInt(cursor.getColumnIndex("_type"));
        task.state = cursor.getInt(cursor.getColumnIndex("_state"));
        task.passed = cursor.getLong(cursor.getColumnIndex("_passed"));
        task.currentRound = cursor.getInt(cursor.getColumnIndex("_current_round"));
        task.currentIndex = cursor.getInt(cursor.getColumnIndex("_current_index"));
        task.updateTime = cursor.getLong(cursor.getColumnIndex("_updatetime"));

        return task;
    }

    /**
     * updateTime is written as set by insert or insertAll just before this call.
     */
    public static ContentValues toValues(Task2 task) {
        ContentValues values = new ContentValues();
        values.put("_id_", task.id);
        values.put("_type", task.type);
        values.put("_state", task.state);
        values.put("_passed", task.passed);
        values.put("_current_round", task.currentRound);
        values.put("_current_index", task.currentIndex);
        values.put("_updatetime", task.updateTime);
        return values;
    }

    /**
     * Returns a one-element list so insertAll can append it with addAll.
     */
    private static ArrayList<ContentProviderOperation> buildInsertOperation(Task2 task) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(uri)
                .withValues(toValues(task))
                .build());
        return ops;
    }

}
