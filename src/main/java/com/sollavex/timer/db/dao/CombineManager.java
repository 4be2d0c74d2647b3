/*
 * Saves, changes, removes and loads combines with their originals through the content resolver,
 * and repeats each write on the application's data manager so its in-memory copy follows the
 * stored rows. An insert is one batch holding the combine row followed by one row per original,
 * while update and delete are separate resolver calls. Loading reads combine rows first, then runs
 * one originals query per combine, matching originals whose _id_ equals the combine's id.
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
import android.support.annotation.Nullable;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.CursorUtils;
import com.sollavex.timer.db.TimerUris;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CombineManager extends BaseManager {
    private static final String LOG_TAG = "CombineManager";

    private static final Uri combineUri = TimerUris.combineUri;
    private static final Uri originalUri = TimerUris.originalUri;

    public static int countCombines() {
        return countRows(combineUri);
    }

    /**
     * Returns the new combine row id, or 0 for a null combine, a failed batch, or a batch whose
     * results hold no URI under the combine URI.
     */
    public static long insertCombine(Combine combine) {
        if (combine == null) {
            LogUtil.warn(LOG_TAG, "Try to insert combine, null.");
            return 0;
        }

        LogUtil.debug(LOG_TAG, "start insert " + combine);
        ArrayList<ContentProviderOperation> ops = buildCombineOps(combine);
        try {
            ContentProviderResult[] results = app.getContentResolver().applyBatch(TimerUris.authority, ops);
            LogUtil.debug(LOG_TAG, "insert combine finished, result " + results.length);
            long rowId = 0;
            // the row id of the combine itself comes from the result uri under the combine uri
            String prefixStr = combineUri.toString() + "/";
            // The trailing slash demands an id segment right after the combine URI, so
            // <combineUri>/7 yields 7 while a URI that only shares the text prefix does not match;
            // the first match wins.
            for (ContentProviderResult result : results) {
                Uri uri = result.uri;
                String str = uri.toString();
                if (str.startsWith(prefixStr)) {
                    rowId = ContentUris.parseId(uri);
                    break;
                }
            }

            // Reached only when applyBatch did not throw, so the in-memory list never gains a
            // combine whose batch failed.
            LeApplication.getInstance().getDataManager().addCombine(combine);
            LogUtil.debug(LOG_TAG, "insert combine finished, rowId=" + rowId);
            return rowId;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Rewrites the combine's own columns, then calls OriginalManager.delete with the combine id
     * before inserting the current originals. These are separate calls, not one batch. Does
     * nothing for a null combine.
     */
    public static void updateCombine(Combine combine) {
        if (combine == null) {
            LogUtil.warn(LOG_TAG, "Try to update combine, null or empty.");
            return;
        }

        // Only the combine's own columns are rewritten; _id_ is left out so the row keeps its key.
        ContentValues values = new ContentValues();
        values.put("_rounds", combine.rounds);
        values.put("_name", combine.name);
        values.put("_sound", combine.sound);
        values.put("_vibrate", combine.vibrate);
        values.put("_name", combine.name);
        // Rows are matched by the _id_ column, and the affected-row count is only logged, so the
        // steps below run even when nothing matched.
        int itseflRows = app.getContentResolver().update(combineUri, values, "_id_=?",
                new String[]{combine.id});
        LogUtil.debug(LOG_TAG, "Update combine: itself, result=" + itseflRows);
        OriginalManager.delete(combine.id);
        LogUtil.debug(LOG_TAG, "Update combine: delete");
        // The originals come from combine.timeables as they are now, not from the stored rows.
        OriginalManager.insertAll(combine.timeables);
        LogUtil.debug(LOG_TAG, "Update combine: insert");
        // The in-memory copy is updated regardless of how many rows the calls above changed.
        LeApplication.getInstance().getDataManager().updateCombine(combine);
    }

    public static int deleteCombine(Combine combine) {
        if (combine == null) {
            LogUtil.warn(LOG_TAG, "delete combine: null");
            return 0;
        }

        // Needs an id because both the combine delete and the originals delete select by it.
        if (combine.id == null) {
            LogUtil.warn(LOG_TAG, "delete combine: id null");
            return 0;
        }

        // The returned count covers only combine rows; originals removed by the next call are not
        // added to it.
        int result = app.getContentResolver().delete(combineUri,
                "_id_=?", new String[]{combine.id});

        OriginalManager.delete(combine.id);
        LeApplication.getInstance().getDataManager().removeCombine(combine);

        LogUtil.debug(LOG_TAG, "delete result=" + result);
        return result;
    }

    /**
     * Insert values for a combine row, keyed by _id_; sound and vibrate go in as booleans, and
     * readCombine treats only a stored 1 as true.
     */
    public static ContentValues combineToValues(Combine combine) {
        ContentValues values = new ContentValues();
        values.put("_id_", combine.id);
        values.put("_name", combine.name);
        values.put("_rounds", combine.rounds);
        values.put("_sound", combine.sound);
        values.put("_vibrate", combine.vibrate);
        return values;
    }

    /* ** Query */
    public static List<Combine> queryAllCombines() {
        // Sorted by _id_ ascending; each combine then costs one more query for its originals, so
        // the total is one plus the number of combines.
        Cursor cursor = app.getContentResolver().
                query(combineUri, null, null, null, "_id_ ASC");
        List<Combine> combines = readCombines(cursor);
        for (Combine combine : combines) {
            combine.timeables = queryOriginals(combine.id);
        }
        CursorUtils.close(cursor);

        return combines;
    }

    @Nullable
    public static Combine queryCombine(String combineId) {
        if (combineId == null) {
            return null;
        }

        Cursor cursor = app.getContentResolver().
                query(combineUri, null, "_id_=?", new String[]{combineId},
                        "_id_ ASC");
        Combine combine = null;
        // Only the first matching row is read; no row or a null cursor gives null.
        if (cursor != null && cursor.moveToFirst()) {
            combine = readCombine(cursor);
            combine.timeables = queryOriginals(combine.id);
        }

        CursorUtils.close(cursor);
        return combine;
    }

    @NonNull
    private static List<Original> queryOriginals(String combineId) {
        // Every matched row shares the same _id_, so the rows are sorted by the _id column
        // instead, giving a fixed order.
        Cursor cursor = app.getContentResolver()
                .query(originalUri, null, "_id_ =? ",
                        new String[]{combineId}, "_id ASC");
        List<Original> originals = readOriginals(cursor);
        CursorUtils.close(cursor);

        return originals;
    }

    @NonNull
    private static List<Original> readOriginals(Cursor cursor) {
        // A null cursor yields an empty list, which keeps the @NonNull promise; otherwise the list
        // is presized to the row count.
        if (cursor == null) {
            return new ArrayList<>();
        } else {
            List<Original> originals = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Original original = readOriginal(cursor);
                originals.add(original);
            }

            CursorUtils.close(cursor);

            return originals;
        }
    }

    @NonNull
    private static List<Combine> readCombines(Cursor cursor) {
        if (cursor == null) {
            return new ArrayList<>();
        } else {
            List<Combine> combines = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Combine combine = readCombine(cursor);
                combines.add(combine);
            }

            CursorUtils.close(cursor);

            return combines;
        }
    }

    private static Original readOriginal(Cursor cursor) {
        // Arguments follow the Original constructor's order; sound and vibrate are true only when
        // the stored value is exactly 1.
        Original original = new Original(
                cursor.getString(cursor.getColumnIndex("_id_")),
                cursor.getString(cursor.getColumnIndex("_name")),
                cursor.getLong(cursor.getColumnIndex("_duration")),
                cursor.getInt(cursor.getColumnIndex("_sound")) == 1,
                cursor.getInt(cursor.getColumnIndex("_vibrate")) == 1,
                cursor.getString(cursor.getColumnIndex("_label")),
                cursor.getString(cursor.getColumnIndex("_colors")),
                cursor.getString(cursor.getColumnIndex("_theme_color")));
        // _type is not a constructor argument, so it is set after construction.
        original.type = cursor.getInt(cursor.getColumnIndex("_type"));
        return original;
    }

    private static Combine readCombine(Cursor cursor) {
        Combine combine = new Combine();
        combine.id = cursor.getString(cursor.getColumnIndex("_id_"));
        combine.name = cursor.getString(cursor.getColumnIndex("_name"));
        combine.sound = cursor.getInt(cursor.getColumnIndex("_sound")) == 1;
        combine.vibrate = cursor.getInt(cursor.getColumnIndex("_vibrate")) == 1;
        combine.rounds = cursor.getInt(cursor.getColumnIndex("_rounds"));
        return combine;
    }

    private static ArrayList<ContentProviderOperation> buildCombineOps(Combine combine) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // The combine insert comes first, followed by one insert per original in list order; a
        // null or empty timeables list leaves a batch of one.
        ops.add(ContentProviderOperation.newInsert(combineUri)
                .withValues(combineToValues(combine))
                .build());

        if (combine.timeables != null && combine.timeables.size() > 0) {
            for (Original original : combine.timeables) {
                // Original rows get their values from OriginalManager.toValues, with no
                // back-reference to the combine's new row id.
                ops.add(ContentProviderOperation.newInsert(originalUri)
                        .withValues(OriginalManager.toValues(original))
                        .build());
            }
        }

        return ops;
    }
}
