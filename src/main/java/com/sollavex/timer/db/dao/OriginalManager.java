/*
 * Stores and reads timer definitions through the content provider at TimerUris.originalUri, via
 * the app reference inherited from BaseManager. Inserts write the full row through toValues,
 * either one at a time or as a provider batch under TimerUris.authority. update rewrites only the
 * name, label, duration and the two flags. Reads build Original objects with originalFromCursor,
 * and listFromCursor closes the cursor it consumes.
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

import com.sollavex.timer.db.CursorUtils;
import com.sollavex.timer.db.TimerUris;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for rows at TimerUris.originalUri. The reads and the count see only rows whose
 * _type is 1, while update() and delete() match on _id_ alone.
 */
public class OriginalManager extends BaseManager{

    private static final String TAG = "OriginalManager";

    private static final Uri uri = TimerUris.originalUri;

    /**
     * Counts rows by running the full _type 1 query and taking the cursor's row count; a null
     * cursor counts as 0.
     */
    public static int count() {
        int cc = 0;
        Cursor cursor = app.getContentResolver().query(
                uri,
                null,
                "_type =? ",
                new String[]{String.valueOf(1)},
                null);

        if (cursor != null) {
            cc = cursor.getCount();
        }

        CursorUtils.close(cursor);
        return cc;
    }

    /**
     * Returns the row id parsed from the returned URI, or 0 for null input or when the provider
     * returns a null URI.
     */
    public static long insert(Original original) {
        if (original == null) {
            LogUtil.warn(TAG, "Try to insert original, null.");
            return 0;
        }

        LogUtil.debug(TAG, "start insert " + original);

        final Uri ret = app.getContentResolver().insert(
                uri, toValues(original));

        if (ret != null) {
            long rowId = ContentUris.parseId(ret);
            LogUtil.debug(TAG, "insert original succeed, rowId=" + rowId);
            return rowId;
        } else {
            LogUtil.debug(TAG, "insert original failed.");
            return 0;
        }
    }

    /**
     * Returns the number of operations applied, or 0 for null or empty input or on either batch
     * exception. A single item goes through insert.
     */
    public static int insertAll(List<Original> originals) {
        if (originals == null || originals.isEmpty()) {
            LogUtil.warn(TAG, "Try to insert originals, null or empty.");
            return 0;
        }

        final int size = originals.size();
        if (size == 1) {
            LogUtil.debug(TAG, "try to insert originals, but size is 1, so insert the one.");
            // A row id above 0 counts as one insert; 0 from a null item or a failed insert counts
            // as none.
            return insert(originals.get(0)) > 0 ? 1 : 0;
        } else {
            LogUtil.debug(TAG, "start insert " + originals);
            ArrayList<ContentProviderOperation> ops = new ArrayList<>(size);
            // Each original adds exactly one insert operation, so a successful batch returns as
            // many results as the list has items.
            for(Original original : originals) {
                ops.addAll(buildInsertOperation(original));
            }

            try {
                ContentProviderResult[] result = app.getContentResolver().applyBatch(
                        TimerUris.authority, ops);

                LogUtil.debug(TAG, "insert originals finished, length=" + result.length);
                return result.length;
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.toString());
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.toString());
            }

            return 0;
        }
    }

    /**
     * Returns the provider's count of updated rows, or -1 for null input. Colors, theme color and
     * _type keep their stored values, and every row with the same _id_ is changed whatever its
     * _type.
     */
    public static long update(Original original) {
        if (original == null) {
            LogUtil.warn(TAG, "Try to update original, null or empty.");
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("_name", original.name);
        values.put("_label", original.label);
        values.put("_duration", original.duration);
        values.put("_sound", original.sound ? 1 : 0);
        values.put("_vibrate", original.vibrate ? 1 : 0);
        int result = app.getContentResolver().update(
                uri,
                values,
                "_id_=?",
                new String[]{original.id});

        LogUtil.debug(TAG, "Update finished, result=" + result);
        return result;
    }

    /**
     * Only null is rejected, and an empty string still goes to the provider as the _id_ argument.
     * Returns the number of rows removed.
     */
    public static int delete(String id){
        if (id == null) {
            return 0;
        }

        return app.getContentResolver()
                .delete(uri, "_id_=?", new String[]{id});
    }

    @NonNull
    public static List<Original> queryAll() {
        Cursor cursor = app.getContentResolver().query(
                uri,
                null,
                "_type =? ",
                new String[]{String.valueOf(1)},
                "_id_ ASC");

        List<Original> originals = listFromCursor(cursor);
        CursorUtils.close(cursor);
        return originals;
    }

    /**
     * Returns null for a null or empty id and when no _type 1 row matches. If several rows match,
     * only the first is used.
     */
    public static Original queryById(String id) {
        Original original = null;
        if (TextUtils.isEmpty(id)) {
            return original;
        }

        Cursor cursor = app.getContentResolver().query(
                uri,
                null,
                "_type =? AND _id_ =?",
                new String[]{String.valueOf(1), id},
                null);

        // moveToFirst is false on an empty result, which leaves the result null.
        if (cursor != null && cursor.moveToFirst()) {
            original = originalFromCursor(cursor);
        }

        CursorUtils.close(cursor);
        return original;
    }

    @NonNull
    private static List<Original> listFromCursor(final Cursor cursor) {
        if (cursor == null) {
            return new ArrayList<>();
        }

        final List<Original> originals = new ArrayList<>(cursor.getCount());
        while(cursor.moveToNext()) {
            originals.add(originalFromCursor(cursor));
        }

        CursorUtils.close(cursor);
        return originals;
    }

    /**
     * Reads the columns in the constructor's argument order and does not read _type. Flags read as
     * true only when stored as 1, matching the 1 or 0 written by toValues and update.
     */
    private static Original originalFromCursor(Cursor cursor) {
        return new Original(
                cursor.getString(cursor.getColumnIndex("_id_")),
                cursor.getString(cursor.getColumnIndex("_name")),
                cursor.getLong(cursor.getColumnIndex("_duration")),
                cursor.getInt(cursor.getColumnIndex("_sound")) == 1,
                cursor.getInt(cursor.getColumnIndex("_vibrate")) == 1,
                cursor.getString(cursor.getColumnIndex("_label")),
                cursor.getString(cursor.getColumnIndex("_colors")),
                cursor.getString(cursor.getColumnIndex("_theme_color")));
    }

    /**
     * Unlike update(), this writes colors, theme color and _type. No row id is written, so the
     * provider assigns one.
     */
    public static ContentValues toValues(Original original) {
        ContentValues values = new ContentValues();
        values.put("_id_", original.id);
        values.put("_label", original.label);
        values.put("_name", original.name);
        values.put("_duration", original.duration);
        values.put("_sound", original.sound ? 1 : 0);
        values.put("_vibrate", original.vibrate ? 1 : 0);
        values.put("_colors", original.colors);
        values.put("_theme_color", original.themeColor);
        values.put("_type", original.type);
        return values;
    }

    /**
     * Returns a one-element list so insertAll can append it with addAll.
     */
    private static ArrayList<ContentProviderOperation> buildInsertOperation(Original original) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(uri)
                .withValues(toValues(original))
                .build());
        return ops;
    }

}
