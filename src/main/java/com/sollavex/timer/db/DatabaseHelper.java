/*
 * Owns the single SQLite database behind the timer content provider: getInstance hands out one
 * shared helper, and the open helper base class calls onCreate for a new database or onUpgrade
 * when the stored version is older. Each table method fills an ordered column map and passes it to
 * buildCreateSql, which adds an autoincrement _id key and returns a CREATE TABLE IF NOT EXISTS
 * statement. The upgrade methods reuse the same column lists, so an upgraded database gets the
 * same tables as a new one.
 */
package com.sollavex.timer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollavex.timer.util.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Created once and reused by every caller; the synchronized getInstance keeps two threads from
	 * building separate helpers.
	 */
	private static DatabaseHelper instance;
	
	public static synchronized DatabaseHelper getInstance(Context context){
		if(instance == null){
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	private DatabaseHelper(Context context) {
		// Version 3 is compared with the version stored in the database file; raising it makes
		// onUpgrade run with the old value.
		super(context, "letimer.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All six tables are created in one transaction. If any statement throws, the exception is
		// logged and swallowed, setTransactionSuccessful is skipped, and endTransaction ends the
		// transaction without committing it.
		try {
            db.beginTransaction();
            createOriginalTable(db);
            createHistoryTable(db);
            createCookTable(db);
            createCombineTable(db);
            createTaskTable(db);
            createFestivalTable(db);
            db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.logErrorWithMessage("DBHelper", "create table exception: ", e);
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug("DBHelper", "Old version is " + oldVersion + ",New version is " + newVersion);
		// The checks are cumulative, not exclusive: a database at version 1 gets both the task and
		// festival steps, one at version 2 only the festival step.
		if(oldVersion < 2){
			LogUtil.debug("DBHelper", "edit table before 2");
			// Because the statement is CREATE TABLE IF NOT EXISTS, an existing _task table is left
			// as it is; this step only adds a missing table and never alters columns.
			upgradeTaskTable(db);
		}
		if (oldVersion < 3) {
			LogUtil.debug("DBHelper", "edit table before 3");
			// Same rule for _festival: a table that already exists keeps its current columns.
			upgradeFestivalTable(db);
		}
	}
	
	//创建默认计时表
	private void createOriginalTable(SQLiteDatabase db){
		// A LinkedHashMap keeps insertion order, so the columns appear in the table in the order
		// they are put here.
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
    	columnMap.put("_id_", "TEXT");
    	columnMap.put("_name", "TEXT");
    	columnMap.put("_duration", "INTEGER");
    	columnMap.put("_sound", "INTEGER");
    	columnMap.put("_vibrate", "INTEGER");
    	columnMap.put("_label", "TEXT");
    	columnMap.put("_colors", "TEXT");
    	columnMap.put("_theme_color", "TEXT");
    	columnMap.put("_type", "INTEGER");
    	
    	db.execSQL(buildCreateSql(columnMap, "_original"));
    	// Clearing only empties the local map after its SQL has been built; the map is not used
    	// again.
    	columnMap.clear();
	}
	//创建节日计时表
	private void createFestivalTable(SQLiteDatabase db){
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
		columnMap.put("_id_", "TEXT");
		columnMap.put("_name", "TEXT");
		columnMap.put("_duration", "INTEGER");
		columnMap.put("_sound", "INTEGER");
		columnMap.put("_vibrate", "INTEGER");
		columnMap.put("_type", "INTEGER");
		columnMap.put("_utc", "TEXT");
		columnMap.put("_time_zone", "TEXT");
		columnMap.put("_country", "TEXT");
		columnMap.put("_city", "TEXT");
		columnMap.put("_color", "TEXT");
		columnMap.put("_local_name", "TEXT");
		columnMap.put("_chinese_name", "TEXT");
		columnMap.put("_remind_time", "INTEGER");
		columnMap.put("_befor_remind_time", "INTEGER");
		columnMap.put("_remind_notice_time", "INTEGER");
		columnMap.put("_note", "TEXT");
		columnMap.put("_before_time", "INTEGER");
		columnMap.put("_before_type", "INTEGER");
		columnMap.put("_repeat_type", "INTEGER");
		columnMap.put("_real_durtation", "INTEGER");
		
		db.execSQL(buildCreateSql(columnMap, "_festival"));
		columnMap.clear();
	}
	
	//创建历史记录表
	private void createHistoryTable(SQLiteDatabase db){
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
    	columnMap.put("_id_", "TEXT");
    	columnMap.put("_name", "TEXT");
    	columnMap.put("_duration", "INTEGER");
    	columnMap.put("_sound", "INTEGER");
    	columnMap.put("_vibrate", "INTEGER");
    	columnMap.put("_label", "TEXT");
    	columnMap.put("_colors", "TEXT");
    	columnMap.put("_theme_color", "TEXT");
    	columnMap.put("_use_time", "INTEGER");
    	columnMap.put("_type", "INTEGER");
    	
    	db.execSQL(buildCreateSql(columnMap, "_history"));
    	columnMap.clear();
	}
	
	//创建菜谱表
		private void createCookTable(SQLiteDatabase db){
			LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
			columnMap.put("_id_", "TEXT");
			columnMap.put("_catalog", "TEXT");
			columnMap.put("_name", "TEXT");
			columnMap.put("_desc", "TEXT");
			columnMap.put("_duration", "INTEGER");
			columnMap.put("_sound", "INTEGER");
			columnMap.put("_vibrate", "INTEGER");
			columnMap.put("_processes", "TEXT");
			columnMap.put("_high_lights", "TEXT");
			columnMap.put("_type", "INTEGER");
			
			db.execSQL(buildCreateSql(columnMap, "_cook"));
			columnMap.clear();
		}
	
	//创建组合计时表
	private void createCombineTable(SQLiteDatabase db){
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
    	columnMap.put("_id_", "TEXT");
    	columnMap.put("_name", "TEXT");
    	columnMap.put("_rounds", "INTEGER");
    	columnMap.put("_duration", "INTEGER");
    	
    	//sound和vibrate在combine里面是字符串
    	columnMap.put("_sound", "TEXT");
    	columnMap.put("_vibrate", "TEXT");
    	columnMap.put("_type", "INTEGER");
    	
    	db.execSQL(buildCreateSql(columnMap, "_combine"));
    	columnMap.clear();
	}
	
	/**
	 * Same column list as upgradeTaskTable, which adds this table to databases older than version
	 * 2.
	 */
	private void createTaskTable(SQLiteDatabase db){
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
    	columnMap.put("_id_", "TEXT");
    	columnMap.put("_type", "INTEGER");
    	columnMap.put("_state", "INTEGER");
    	columnMap.put("_passed", "INTEGER");
    	columnMap.put("_current_round", "INTEGER");
    	columnMap.put("_current_index", "INTEGER");
    	columnMap.put("_updatetime", "INTEGER");
    	
    	db.execSQL(buildCreateSql(columnMap, "_task"));
    	columnMap.clear();
	}
	
	/**
	 * The column list matches createFestivalTable entry for entry; a change to one must be made to
	 * the other, or upgraded and new databases will differ.
	 */
	private void upgradeFestivalTable(SQLiteDatabase db){
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
		columnMap.put("_id_", "TEXT");
		columnMap.put("_name", "TEXT");
		columnMap.put("_duration", "INTEGER");
		columnMap.put("_sound", "INTEGER");
		columnMap.put("_vibrate", "INTEGER");
		columnMap.put("_type", "INTEGER");
		columnMap.put("_utc", "TEXT");
		columnMap.put("_time_zone", "TEXT");
		columnMap.put("_country", "TEXT");
		columnMap.put("_city", "TEXT");
		columnMap.put("_color", "TEXT");
		columnMap.put("_local_name", "TEXT");
		columnMap.put("_chinese_name", "TEXT");
		columnMap.put("_remind_time", "INTEGER");
		columnMap.put("_befor_remind_time", "INTEGER");
		columnMap.put("_remind_notice_time", "INTEGER");
		columnMap.put("_note", "TEXT");
		columnMap.put("_before_time", "INTEGER");
		columnMap.put("_before_type", "INTEGER");
		columnMap.put("_repeat_type", "INTEGER");
		columnMap.put("_real_durtation", "INTEGER");
		
		db.execSQL(buildCreateSql(columnMap, "_festival"));
		columnMap.clear();
	}
	private void upgradeTaskTable(SQLiteDatabase db){
		LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
    	columnMap.put("_id_", "TEXT");
    	columnMap.put("_type", "INTEGER");
    	columnMap.put("_state", "INTEGER");
    	columnMap.put("_passed", "INTEGER");
    	columnMap.put("_current_round", "INTEGER");
    	columnMap.put("_current_index", "INTEGER");
    	columnMap.put("_updatetime", "INTEGER");
    	
    	db.execSQL(buildCreateSql(columnMap, "_task"));
    	columnMap.clear();
	}
	
	/**
	 * Example: table _task with the map {_id_: TEXT, _type: INTEGER} yields CREATE TABLE IF NOT
	 * EXISTS _task(_id INTEGER PRIMARY KEY AUTOINCREMENT,_id_ TEXT,_type INTEGER); an empty map
	 * yields a table with only _id.
	 */
	private String buildCreateSql(LinkedHashMap<String, String> columnMap, String tableName){
    	StringBuffer buffer = new StringBuffer();
    	String sql = null;
    	buffer.append("CREATE TABLE IF NOT EXISTS ");
    	buffer.append(tableName);
    	buffer.append("(");
    	
    	// _id is always the first column and is the row id that insert returns; the text column
    	// _id_ from the map is a separate column.
    	buffer.append("_id");
    	buffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
    	
    	Iterator<Map.Entry<String, String>> iter = columnMap.entrySet().iterator();
    	while(iter.hasNext()){
    		Map.Entry<String, String> entry = iter.next();
    		String colname = entry.getKey();
    		String coltype = entry.getValue();
    		// Each column is prefixed with a comma because _id already precedes it, so no trailing
    		// comma has to be trimmed.
    		buffer.append(",");
    		buffer.append(colname);
    		buffer.append(" ");
    		buffer.append(coltype);
    	}
    	
    	buffer.append(")");
    	
    	sql = buffer.toString();
    	buffer.setLength(0);
    	
    	LogUtil.debug("DBHelper", "create " + tableName + " sql:" + sql);
    	
    	return sql;
    }

}
