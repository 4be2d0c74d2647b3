package com.sollavex.timer.db;

import android.net.Uri;

import com.sollavex.timer.config.BuildFlags;

/**
 * Content URIs of the timer database tables.
 */
public class TimerUris {
    public static final String authority = BuildFlags.getPackageName();
    
    /**
     * Queries on commonUri carry raw SQL in the selection argument; insert, update and delete on
     * it change nothing.
     */
    public static final Uri commonUri = Uri.parse("content://"+authority+"/common");
    public static final Uri originalUri = Uri.parse("content://"+authority+"/original");
    public static final Uri historyUri = Uri.parse("content://"+authority+"/history");
    public static final Uri cookUri = Uri.parse("content://"+authority+"/cook");
    public static final Uri combineUri = Uri.parse("content://"+authority+"/combine");
    
    //任务表
    public static final Uri taskUri = Uri.parse("content://"+authority+"/task");
    //节日表
    public static final Uri festivalUri = Uri.parse("content://"+authority+"/festival");
}
