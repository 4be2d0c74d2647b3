/*
 * Exposes the timer database's six tables through a content provider. Each call maps its uri
 * through the static UriMatcher to a match code, getTableName turns that code into a table, and
 * the call runs against the database taken from the shared DatabaseHelper. Single writes notify
 * observers of their uri at once. applyBatch instead runs a list of operations in one transaction
 * and flags the thread as batching so those writes stay silent. It then sends one notification per
 * changed uri after the transaction ends.
 */
package com.sollavex.timer.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

 public class DBContentProvider extends ContentProvider implements SQLiteTransactionListener {
	/**
	 * Maps each uri path under the authority to a code from 4096 to 4102; getTableName and
	 * getContentUri switch on the same codes, so a new table needs an entry in all three places.
	 */
	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "common" takes raw SQL in the selection argument of query()
		uriMatcher.addURI(TimerUris.authority,"common",4096);
		uriMatcher.addURI(TimerUris.authority,"original",4097);
		uriMatcher.addURI(TimerUris.authority,"history",4098);
		uriMatcher.addURI(TimerUris.authority,"cook",4099);
		uriMatcher.addURI(TimerUris.authority,"combine",4100);
		uriMatcher.addURI(TimerUris.authority,"task",4101);
		uriMatcher.addURI(TimerUris.authority,"festival",4102);
	}
	private final String tag = "DBContentProvider";
	DatabaseHelper helper;
    SQLiteDatabase database;
    // Per thread, so a batch holds back only its own operations' notifications.
    private final ThreadLocal<Boolean> batching = ThreadLocal.withInitial(() -> false);
	@Override
	public boolean onCreate() {
		LogUtil.debug(tag, "DBContentProvider.onCreate");
		helper = getHelper(getContext());
		// onCreate reports success only if a writable database could be opened through the helper.
		return initDatabase();
	}
	
	private DatabaseHelper getHelper(Context context) {
		return DatabaseHelper.getInstance(context);
	}
	
	private boolean initDatabase(){
		if(helper!=null){
			database = helper.getWritableDatabase();
		}
		return database!=null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		database = helper.getReadableDatabase();
		int match = uriMatcher.match(uri);
		
        Cursor cursor;
        // An unregistered uri yields NO_MATCH, which is not 4096, so it falls into getTableName
        // and throws IllegalArgumentException.
        if (match != 4096) {
            String table = getTableName(match);
            cursor = database.query(table, projection, selection, selectionArgs, null /* group by */,
                    null /* having */, sortOrder);
        } else {
            cursor = database.rawQuery(selection, selectionArgs);
        }
		
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = helper.getWritableDatabase();
		
		int match = uriMatcher.match(uri);
		Uri result = null;
		if(match != 4096){
			String table = getTableName(match);
			
	        // insert returns -1 when the row cannot be written; otherwise it returns the _id
	        // column that buildCreateSql declares as INTEGER PRIMARY KEY AUTOINCREMENT.
	        long rowId = database.insert(table, null, values);
	        LogUtil.debug(tag, "rowId:" + rowId);
	        if(!batching.get()){
	            getContext().getContentResolver().notifyChange(uri,null);
	        }
	        // Only a positive id produces a result, e.g. id 7 on the cook uri gives cookUri with
	        // /7 appended; otherwise null is returned, as it also is for the common uri.
	        if (rowId > 0) {
	            result = ContentUris.withAppendedId(getContentUri(match), rowId);
	        }
		}
		
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database = helper.getWritableDatabase();
		
		int match = uriMatcher.match(uri);
		
		int delete = 0;
		// For the common uri nothing is deleted and 0 is returned.
		if(match != 4096){
			String table = getTableName(match);
			delete = database.delete(table, selection, selectionArgs);
		}
		if(!batching.get()){
            getContext().getContentResolver().notifyChange(uri, null);
        }
		return delete;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		database = helper.getWritableDatabase();
		
		int match = uriMatcher.match(uri);
		
        int count = 0;
        // For the common uri no row is changed, no notification is sent and 0 is returned.
        if (match != 4096) {
            String table = getTableName(match);
            count = database.update(table, values, selection, selectionArgs);
            if (!batching.get()) {
                getContext().getContentResolver().notifyChange(uri, null);
                LogUtil.debug(tag, "uri:" + uri.toString());
            }
        }
        return count;
	}
	
	/**
	 * Any code not listed here, including NO_MATCH and 4096, throws, so an unknown uri fails
	 * rather than reaching some other table.
	 */
	private String getTableName(int match){
		String table;
		switch(match){
		case 4099:
			table = "_cook";
			break;
		case 4100:
			table = "_combine";
			break;
		case 4098:
			table = "_history";
			break;
		case 4097:
			table = "_original";
			break;
		case 4101:
			table = "_task";
			break;
		case 4102:
			table = "_festival";
			break;
		default:
			throw new IllegalArgumentException("table No match type ! match:" + match);
		}
		return table;
	}
	
	/**
	 * Gives the base uri that insert appends the new row id to; each code maps to the same table
	 * as in getTableName.
	 */
	private Uri getContentUri(int match) {
		switch (match) {
		case 4099:
			return TimerUris.cookUri;
		case 4100:
			return TimerUris.combineUri;
		case 4098:
			return TimerUris.historyUri;
		case 4097:
			return TimerUris.originalUri;
		case 4101:
			return TimerUris.taskUri;
		case 4102:
			return TimerUris.festivalUri;
		default:
			throw new IllegalArgumentException("Uri No match type ! match:" + match);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public void onBegin() {
		
	}

	@Override
	public void onCommit() {
		
	}

	@Override
	public void onRollback() {
		
	}
	
	@Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations
    ) throws OperationApplicationException {
        database = helper.getWritableDatabase();
        // The listener callbacks onBegin, onCommit and onRollback are empty, so passing this adds
        // no behaviour to the transaction.
        database.beginTransactionWithListener(this);
        // A LinkedHashSet keeps each uri once, in the order first touched, so a batch of five
        // inserts into history gives a single notification.
        Set<Uri> changed = new LinkedHashSet<>();
        try {
            // Each operation calls back into insert, update or delete on this provider on the same
            // thread; those read this flag and skip their own notifyChange.
            batching.set(true);
            final int numOperations = operations.size();
            final ContentProviderResult[] results =
                    new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                LogUtil.debug(tag, "numOperations");
                ContentProviderOperation operation = operations.get(i);
                // apply receives the results gathered so far, so an operation can use a value from
                // an earlier result at an index below i.
                results[i] = operation.apply(this, results, i);
                changed.add(operation.getUri());
            }
            // Without this call endTransaction rolls back every operation of the batch.
            database.setTransactionSuccessful();
            return results;
        } catch (final Exception ex) {
            ex.printStackTrace();
            // Rolled back: nothing changed, and the caller learns that the batch failed.
            changed.clear();
            throw new OperationApplicationException(ex);
        } finally {
            // One change notification for each uri the batch changed
            batching.set(false);
            // endTransaction commits only if setTransactionSuccessful ran; notifications come
            // after it, so observers that query again see the committed rows.
            database.endTransaction();
            for (Uri uri : changed) {
                LogUtil.debug(tag, "applyBatch uri:" + uri.toString());
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
    }
}
