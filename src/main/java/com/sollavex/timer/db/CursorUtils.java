/*
 * Closes a cursor only when it is non-null and still open, so callers can close it without first
 * checking its state.
 */
package com.sollavex.timer.db;

import android.database.Cursor;

public class CursorUtils {
    /**
     * Safe with a null cursor and with one that is already closed, so a cursor may be closed twice.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
