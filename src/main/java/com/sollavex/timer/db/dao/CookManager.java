/*
 * Stores and reads cook records in the cook table through the content resolver. Writes go through
 * cookToValues, either as a single insert or, for two or more cooks, as one applyBatch of inserts;
 * reads filter by _catalog or _id_ and turn each row into a Cook with readCook.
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
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CookManager extends BaseManager {
    private static final String LOG_TAG = "CookManager";

    private static final Uri cookUri = TimerUris.cookUri;

    public static int countCooksInCatalog(String catalog) {
        // A null or empty catalog returns 0 without querying.
        if (TextUtils.isEmpty(catalog)) {
            return 0;
        }

        int count = 0;
        // Only _id is projected since just the number of matching rows is used.
        Cursor cursor = app.getContentResolver()
                .query(cookUri, new String[]{"_id"}, "_catalog=?",
                        new String[]{catalog}, null);
        if (cursor != null) {
            count = cursor.getCount();
        }
        CursorUtils.close(cursor);

        return count;
    }

    public static int insertCooks(List<Cook> cooks) {
        if (cooks == null || cooks.isEmpty()) {
            LogUtil.warn(LOG_TAG, "Try to insert cooks, null or empty.");
            return 0;
        }

        int size = cooks.size();
        // A single cook goes through insertCook, and its row id is turned into a count: any
        // positive id gives 1, anything else 0.
        if (size == 1) {
            LogUtil.debug(LOG_TAG, "try to insert cooks, but size is 1, so insert the one.");
            return insertCook(cooks.get(0)) > 0 ? 1 : 0;
        }

        LogUtil.debug(LOG_TAG, "start insert " + cooks);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(size);
        // Each cook adds one insert operation, so the batch for three cooks holds three.
        for (Cook cook : cooks) {
            ops.addAll(buildCookOps(cook));
        }

        try {
            ContentProviderResult[] results = app.getContentResolver().applyBatch(TimerUris.authority, ops);
            int length = results.length;
            LogUtil.debug(LOG_TAG, "insert cooks finished, length=" + length);
            // The count is the number of operation results, which equals the number of cooks when
            // the batch does not throw.
            return length;
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.error(LOG_TAG, e.toString());
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            LogUtil.error(LOG_TAG, e.toString());
        }
        // Reached after either exception, so a failed batch reports 0.
        return 0;
    }

    public static long insertCook(Cook cook) {
        if (cook == null) {
            LogUtil.warn(LOG_TAG, "Try to insert cook, null.");
            return 0;
        }

        LogUtil.debug(LOG_TAG, "start insert " + cook);
        Uri result = app.getContentResolver().insert(cookUri, cookToValues(cook));
        // The row id is parsed from the last path segment of the returned URI; a null URI means
        // the insert failed and 0 is returned.
        if (result != null) {
            long rowId = ContentUris.parseId(result);
            LogUtil.debug(LOG_TAG, "insert cook succeed, rowId=" + rowId);
            return rowId;
        } else {
            LogUtil.debug(LOG_TAG, "insert cook failed.");
        }
        return 0;
    }

    /* ** Query */
    @NonNull
    public static List<Cook> queryCooksByCatalog(String catalog) {
        // No sort order is given, so rows come in whatever order the provider returns, and the
        // catalog is not checked for emptiness here.
        Cursor cursor = app.getContentResolver().
                query(cookUri, null, "_catalog=?", new String[]{catalog}, null);

        List<Cook> cooks = readCooks(cursor);
        CursorUtils.close(cursor);

        return cooks;
    }

    public static Cook queryCook(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Cook cook = null;
        Cursor cursor = app.getContentResolver().
                query(cookUri, null, "_id_=?", new String[]{id}, null);
        // Only the first matching row is used; a missing row or null cursor gives null.
        if (cursor != null && cursor.moveToFirst()) {
            cook = readCook(cursor);
        }
        CursorUtils.close(cursor);

        return cook;
    }

    @NonNull
    private static List<Cook> readCooks(Cursor cursor) {
        // A null cursor gives an empty list; otherwise every row is read from the start and the
        // cursor is closed here.
        if (cursor == null) {
            return new ArrayList<>();
        } else {
            List<Cook> cooks = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Cook cook = readCook(cursor);
                cooks.add(cook);
            }

            CursorUtils.close(cursor);

            return cooks;
        }
    }

    private static Cook readCook(Cursor cursor) {
        // Arguments follow the Cook constructor's order; _type, which cookToValues writes, is not
        // read back.
        return new Cook(
                cursor.getString(cursor.getColumnIndex("_id_")),
                cursor.getString(cursor.getColumnIndex("_name")),
                cursor.getLong(cursor.getColumnIndex("_duration")),
                cursor.getString(cursor.getColumnIndex("_catalog")),
                cursor.getString(cursor.getColumnIndex("_desc")),
                cursor.getString(cursor.getColumnIndex("_processes")),
                cursor.getString(cursor.getColumnIndex("_high_lights")));
    }

    /**
     * Column keys here must match the names readCook reads, apart from _type, which only this side
     * uses.
     */
    public static ContentValues cookToValues(Cook cook) {
        ContentValues values = new ContentValues();
        values.put("_id_", cook.id);
        values.put("_catalog", cook.catalog);
        values.put("_name", cook.name);
        values.put("_desc", cook.desc);
        values.put("_duration", cook.duration);
        values.put("_processes", cook.processes);
        values.put("_high_lights", cook.highLights);
        values.put("_type", cook.type);
        return values;
    }

    private static ArrayList<ContentProviderOperation> buildCookOps(Cook cook) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // One insert per cook; insertCooks concatenates these lists into a single batch.
        ops.add(ContentProviderOperation.newInsert(cookUri)
                .withValues(cookToValues(cook))
                .build());

        return ops;
    }
}
