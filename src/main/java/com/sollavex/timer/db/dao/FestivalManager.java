/*
 * Persists festivals in one table through the content resolver, covering plain Festival objects
 * and FestivalAdd objects whose reminder and repeat fields use extra columns. festivalToValues and
 * readFestival are the two halves of that mapping: the first writes FestivalAdd columns only for
 * FestivalAdd instances and time zone columns only when a time zone is set, the second picks the
 * class from _type and rebuilds the time zone only when _utc is non-empty. Deletes select by id,
 * by a list of ids, or by type.
 */
package com.sollavex.timer.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sollavex.timer.db.CursorUtils;
import com.sollavex.timer.db.TimerUris;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FestivalManager extends BaseManager {
    private static final String LOG_TAG = "FestivalManager";

    private static final Uri festivalUri = TimerUris.festivalUri;

    /* ** Insert */
    public static long insertFestival(Festival festival) {
        if (festival == null) {
            LogUtil.warn(LOG_TAG, "Try to insert festival, null.");
            return 0;
        }

        LogUtil.debug(LOG_TAG, "start insert " + festival);
        // The row id is the last path segment of the returned URI; null means the insert failed,
        // giving 0.
        Uri result = app.getContentResolver()
                .insert(festivalUri, festivalToValues(festival));
        if (result != null) {
            long rowId = ContentUris.parseId(result);
            LogUtil.debug(LOG_TAG, "insert festival succeed, rowId=" + rowId);
            return rowId;
        } else {
            LogUtil.debug(LOG_TAG, "insert festival failed.");
        }
        return 0;
    }

    /**
     * Insert-or-update keyed by _id_: the existence check and the write are two separate resolver
     * calls.
     */
    public static long saveFestival(Festival festival) {
        if (festival == null) {
            LogUtil.warn(LOG_TAG, "Try to insert festival, null.");
            return 0;
        }

        if (festivalExists(festival)) {
            // On this branch the result is the updated-row count widened to long, not a row id, so
            // a value such as 1 can mean either one updated row or a new row with id 1.
            return app.getContentResolver()
                    .update(festivalUri, festivalToValues(festival),
                            "_id_=? ", new String[]{festival.id});
        } else {
            LogUtil.debug(LOG_TAG, "start insert " + festival);
            Uri result = app.getContentResolver()
                    .insert(festivalUri, festivalToValues(festival));
            if (result != null) {
                long rowId = ContentUris.parseId(result);
                LogUtil.debug(LOG_TAG, "insert festival succeed, rowId=" + rowId);
                return rowId;
            } else {
                LogUtil.debug(LOG_TAG, "insert festival failed.");
            }

            return 0;
        }
    }

    /**
     * Requires a non-null festival because festival.id is read directly; true when at least one
     * row has that _id_.
     */
    public static boolean festivalExists(Festival festival) {
        Cursor cursor = app.getContentResolver()
                .query(festivalUri, new String[]{"_id_"}, "_id_=? ",
                        new String[]{festival.id}, null);

        // moveToFirst is false for an empty cursor, so no matching row gives false.
        boolean exists = cursor != null && cursor.moveToFirst();
        CursorUtils.close(cursor);
        return exists;
    }

    public static int insertFestivals(List<Festival> festivals) {
        if (festivals == null || festivals.isEmpty()) {
            LogUtil.warn(LOG_TAG, "Try to insert festivals, null or empty.");
            return 0;
        }

        int size = festivals.size();
        // A single festival goes through insertFestival, and a positive row id is reported as 1,
        // anything else as 0.
        if (size == 1) {
            LogUtil.debug(LOG_TAG, "try to insert festivals, but size is 1, so insert the one.");
            return insertFestival(festivals.get(0)) > 0 ? 1 : 0;
        }

        LogUtil.debug(LOG_TAG, "start insert " + festivals);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(size);
        for (Festival festival : festivals) {
            ops.addAll(buildFestivalOps(festival));
        }

        try {
            ContentProviderResult[] results = app.getContentResolver()
                    .applyBatch(TimerUris.authority, ops);
            int length = results.length;
            LogUtil.debug(LOG_TAG, "insert festivals finished, length=" + length);
            // One insert operation per festival, so the returned result count equals the list size
            // when applyBatch does not throw; either exception returns 0.
            return length;
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.error(LOG_TAG, e.toString());
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            LogUtil.error(LOG_TAG, e.toString());
        }
        return 0;
    }

    /* ** Delete */
    public static int deleteFestival(String id) {
        // A null id returns 0 without a delete; the result is the number of rows removed.
        if (id == null) {
            return 0;
        }

        return app.getContentResolver()
                .delete(festivalUri, "_id_=?", new String[]{id});
    }

    public static int deleteFestivals(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }

        // _id_ in ('a', 'b', 'c'), each id escaped as an SQL string literal
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String id : ids) {
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
        }
        // Drops the comma after the last id; the empty-list check above ensures one exists, so ids
        // a and b give ('a','b').
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");

        // Ids are written into the selection itself, so no selection arguments are passed.
        return app.getContentResolver().delete(festivalUri,
                "_id_ in " + builder.toString(), null);
    }

    public static int deleteFestivalsByType(int type) {
        // The type is passed as its decimal string, so a type of 3 becomes the argument "3".
        return app.getContentResolver().delete(festivalUri,
                "_type=?", new String[]{"" + type});
    }

    /* ** Query */
    @NonNull
    public static ArrayList<Festival> queryAllFestivals() {
        // All rows, ordered by _duration ascending, with each row mapped by readFestival.
        Cursor cursor = app.getContentResolver()
                .query(festivalUri, null, null, null, "_duration ASC");
        ArrayList<Festival> festivals = readFestivals(cursor);
        CursorUtils.close(cursor);

        return festivals;
    }

    @NonNull
    private static ArrayList<Festival> readFestivals(Cursor cursor) {
        // A null cursor gives an empty list; otherwise each row is read in turn and the cursor is
        // closed here.
        if (cursor == null) {
            return new ArrayList<>();
        } else {
            ArrayList<Festival> festivals = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Festival festival = readFestival(cursor);
                festivals.add(festival);
            }

            CursorUtils.close(cursor);
            return festivals;
        }
    }

    private static Festival readFestival(Cursor cursor) {
        Festival festival;
        // _type is read first because it decides which class to build.
        int type = cursor.getInt(cursor.getColumnIndex("_type"));

        // type 6 is read as a plain festival, every other type carries the reminder columns
        if (type == 6) {
            festival = new Festival();
        } else {
            // A row written from a plain Festival with a type other than 6 still comes back as a
            // FestivalAdd, since the choice rests on _type alone.
            festival = new FestivalAdd();

            FestivalAdd add = ((FestivalAdd) festival);
            // Keys in this block must match those festivalToValues writes for a FestivalAdd
            // exactly, as the two methods form one mapping.
            add.remindTime = cursor.getLong(cursor.getColumnIndex("_remind_time"));
            add.beforeRemindTime = cursor.getLong(cursor.getColumnIndex("_befor_remind_time"));
            add.beforeNoticeTime = cursor.getLong(cursor.getColumnIndex("_remind_notice_time"));
            add.note = cursor.getString(cursor.getColumnIndex("_note"));
            add.beforeTimes = cursor.getInt(cursor.getColumnIndex("_before_time"));
            add.beforeType = cursor.getInt(cursor.getColumnIndex("_before_type"));
            add.repeatType = cursor.getInt(cursor.getColumnIndex("_repeat_type"));
            add.repeatDuration = cursor.getLong(cursor.getColumnIndex("_real_durtation"));
        }

        // Fields shared by both classes are filled after the branch, whichever class was built.
        festival.type = type;
        festival.name = cursor.getString(cursor.getColumnIndex("_name"));
        festival.duration = cursor.getLong(cursor.getColumnIndex("_duration"));
        festival.sound = cursor.getInt(cursor.getColumnIndex("_sound")) == 1;
        festival.vibrate = cursor.getInt(cursor.getColumnIndex("_vibrate")) == 1;
        festival.color = cursor.getString(cursor.getColumnIndex("_color"));
        festival.id = cursor.getString(cursor.getColumnIndex("_id_"));
        festival.localName = cursor.getString(cursor.getColumnIndex("_local_name"));
        festival.chineseName = cursor.getString(cursor.getColumnIndex("_chinese_name"));

        String utc = cursor.getString(cursor.getColumnIndex("_utc"));
        // The time zone is rebuilt only when _utc is non-empty; otherwise festival.timeZone is not
        // assigned here.
        if (!TextUtils.isEmpty(utc)) {
            FestivalTimeZone timeZone = new FestivalTimeZone();
            timeZone.shortName = utc;
            timeZone.zoneId = cursor.getString(cursor.getColumnIndex("_time_zone"));
            timeZone.country = cursor.getString(cursor.getColumnIndex("_country"));
            timeZone.name = cursor.getString(cursor.getColumnIndex("_city"));
            festival.timeZone = timeZone;
        }
        return festival;
    }

    public static ContentValues festivalToValues(Festival festival) {
        ContentValues values = new ContentValues();
        values.put("_id_", festival.id);
        values.put("_name", festival.name);
        values.put("_duration", festival.duration);
        // Booleans are stored as 1 or 0, matching readFestival, which treats only 1 as true.
        values.put("_sound", festival.sound ? 1 : 0);
        values.put("_vibrate", festival.vibrate ? 1 : 0);
        values.put("_color", festival.color);
        values.put("_type", festival.type);
        // With no time zone the four time zone columns are not put at all.
        if (festival.timeZone != null) {
            values.put("_utc", festival.timeZone.shortName);
            values.put("_time_zone", festival.timeZone.zoneId);
            values.put("_country", festival.timeZone.country);
            values.put("_city", festival.timeZone.name);
        }
        values.put("_local_name", festival.localName);
        values.put("_chinese_name", festival.chineseName);

        // Reminder and repeat columns are written only for FestivalAdd instances, the same fields
        // readFestival fills for any type other than 6.
        if (festival instanceof FestivalAdd) {
            FestivalAdd add = (FestivalAdd) festival;
            values.put("_remind_time", add.remindTime);
            values.put("_befor_remind_time", add.beforeRemindTime);
            values.put("_remind_notice_time", add.beforeNoticeTime);
            values.put("_note", add.note);
            values.put("_before_type", add.beforeType);
            values.put("_before_time", add.beforeTimes);
            values.put("_repeat_type", add.repeatType);
            values.put("_real_durtation", add.repeatDuration);
        }
        return values;
    }

    private static ArrayList<ContentProviderOperation> buildFestivalOps(Festival festival) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // One insert per festival; insertFestivals joins these lists into a single batch.
        ops.add(ContentProviderOperation.newInsert(festivalUri)
                .withValues(festivalToValues(festival))
                .build());

        return ops;
    }
}
