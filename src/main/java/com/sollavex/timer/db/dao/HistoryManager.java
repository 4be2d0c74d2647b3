/*
 * Static helpers that store and read timer usage records through the content provider at
 * TimerUris.historyUri, using the app reference inherited from BaseManager. Writes go through
 * toValues, either as one insert or as a batch of insert operations applied under
 * TimerUris.authority. Reads sort by _use_time and turn each cursor row into a History with
 * historyFromCursor. toValues and historyFromCursor use the same column names, except that the
 * record's startTime is read from _id and never written.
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

import com.sollavex.timer.db.CursorUtils;
import com.sollavex.timer.db.TimerUris;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager extends BaseManager{

    private static final String TAG = "HistoryManager";

    /**
     * Every query, insert and batch operation in this class targets this one URI.
     */
    private static final Uri uri = TimerUris.historyUri;

    public HistoryManager() {
    }

    public static int count() {
        return countRows(uri);
    }

    /**
     * Returns the row id parsed from the last segment of the URI the provider hands back. It
     * returns 0 for null input and also when the provider returns null, so callers cannot tell
     * those two cases apart.
     */
    public static long insert(History history) {
        if (history == null) {
            LogUtil.warn(TAG, "Try to insert history, null.");
            return 0;
        }

        LogUtil.debug(TAG, "start insert " + history);

        final Uri ret = app.getContentResolver().insert(
                uri, toValues(history));

        if (ret != null) {
            long rowId = ContentUris.parseId(ret);
            LogUtil.debug(TAG, "insert history succeed, rowId=" + rowId);
            return rowId;
        } else {
            LogUtil.debug(TAG, "insert history failed.");
            return 0;
        }
    }

    /**
     * Returns the number of rows inserted, or 0 for null or empty input or when the batch throws.
     * A single item goes through insert, which maps its row id to 1 or 0.
     */
    public static int insertAll(List<History> histories) {
        if (histories == null || histories.isEmpty()) {
            LogUtil.warn(TAG, "Try to insert histories, null or empty.");
            return 0;
        }

        final int size = histories.size();
        if (size == 1) {
            LogUtil.debug(TAG, "try to insert histories, but size is 1, so insert the one.");
            // Maps the row id to a count: row id 42 gives 1, while 0 from a null item or a failed
            // insert gives 0.
            return insert(histories.get(0)) > 0 ? 1 : 0;
        } else {
            LogUtil.debug(TAG, "start insert " + histories);
            ArrayList<ContentProviderOperation> ops = new ArrayList<>(size);
            // buildInsertOperation yields one operation per history, so three histories give a
            // batch of three and, on success, a result array of length three.
            for(History history : histories) {
                ops.addAll(buildInsertOperation(history));
            }

            try {
                ContentProviderResult[] result = app.getContentResolver().applyBatch(
                                 TimerUris.authority, ops);

                LogUtil.debug(TAG, "insert histories finished, length=" + result.length);
                return result.length;
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.toString());
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.toString());
            }
            // Reached only after one of the two exceptions was logged; the caller sees 0, the same
            // as for an empty list.
            return 0;
        }
    }

    @NonNull
    public static List<History> queryRecent(int count) {
        // The LIMIT clause rides on the sort-order argument. For count 5 it builds "_use_time DESC
        // LIMIT 0,5", which asks for at most five rows, largest use time first.
        Cursor cursor = app.getContentResolver().query(
                uri,
                null,
                null,
                null,
                "_use_time DESC LIMIT 0," + count);

        List<History> histories = listFromCursor(cursor);
        CursorUtils.close(cursor);
        return histories;
    }

    @NonNull
    private static List<History> listFromCursor(final Cursor cursor) {
        if (cursor == null) {
            return new ArrayList<>();
        }

        final List<History> histories = new ArrayList<>(cursor.getCount());
        while(cursor.moveToNext()) {
            histories.add(historyFromCursor(cursor));
        }
        CursorUtils.close(cursor);
        return histories;
    }

    private static History historyFromCursor(Cursor cursor) {
        History history = new History();
        // startTime comes from the _id column, which toValues never writes.
        history.startTime = cursor.getLong(cursor.getColumnIndex("_id"));
        history.id = cursor.getString(cursor.getColumnIndex("_id_"));
        history.name = cursor.getString(cursor.getColumnIndex("_name"));
        history.duration = cursor.getLong(cursor.getColumnIndex("_duration"));
        // Flags are stored as 1 or 0; any other stored value reads back as false.
        history.sound = cursor.getInt(cursor.getColumnIndex("_sound")) == 1;
        history.vibrate = cursor.getInt(cursor.getColumnIndex("_vibrate")) == 1;
        history.label = cursor.getString(cursor.getColumnIndex("_label"));
        history.colors = cursor.getString(cursor.getColumnIndex("_colors"));
        history.themeColor = cursor.getString(cursor.getColumnIndex("_theme_color"));
        history.useTime = cursor.getLong(cursor.getColumnIndex("_use_time"));
        history.type = cursor.getInt(cursor.getColumnIndex("_type"));
        return history;
    }

    /**
     * Writes every History field that historyFromCursor reads except startTime. Booleans become 1
     * or 0 to match the reads.
     */
    public static ContentValues toValues(History history) {
        ContentValues values = new ContentValues();
        values.put("_id_", history.id);
        values.put("_name", history.name);
        values.put("_duration", history.duration);
        values.put("_sound", history.sound ? 1 : 0);
        values.put("_vibrate", history.vibrate ? 1 : 0);
        values.put("_label", history.label);
        values.put("_colors", history.colors);
        values.put("_theme_color", history.themeColor);
        values.put("_use_time", history.useTime);
        values.put("_type", history.type);
        return values;
    }

    /**
     * Returns a one-element list so insertAll can append it with addAll.
     */
    private static ArrayList<ContentProviderOperation> buildInsertOperation(History history) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(uri)
                .withValues(toValues(history))
                .build());
        return ops;
    }

}
