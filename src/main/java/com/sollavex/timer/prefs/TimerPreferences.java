/*
 * Application-wide preference store named "lesp" holding the reset festival time, stored as a long
 * with 0 returned when unset.
 */
package com.sollavex.timer.prefs;

import android.content.Context;

import com.sollavex.timer.LeApplication;

public class TimerPreferences extends BasePreferences {
    private Context context;

    private TimerPreferences(Context context) {
        super(context);
        this.context = context;
        // Opens the store only after super has set the context, which initStore reads.
        initStore();
    }

    public static TimerPreferences getInstance() {
        return InstanceHolder.instance;
    }

    public long getResetFestivalTime() {
        return getLong("reset_fesitival_time", 0);
    }

    public void setResetFestivalTime(long time) {
        putLong("reset_fesitival_time", time);
    }

    @Override
    String getStoreName() {
        return "lesp";
    }

    private static class InstanceHolder {
        private static TimerPreferences instance = new TimerPreferences(LeApplication.getInstance());
    }
}
