/*
 * Gives the manager subclasses a shared application handle and a row counter for content URIs.
 */
package com.sollavex.timer.db.dao;

import android.database.Cursor;
import android.net.Uri;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.db.CursorUtils;

public class BaseManager {
    static final LeApplication app = LeApplication.getInstance();

    /**
     * Projects only _id and returns the cursor's count; a null cursor gives 0.
     */
    static int countRows(Uri uri) {
        int count = 0;
        Cursor cursor = app.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
        }
        CursorUtils.close(cursor);

        return count;
    }
}
