/*
 * Decides whether to show the rating dialog and records each showing in TimerPreferences. It
 * returns null without showing anything when there is no context, the user has already rated, the
 * dialog has been shown three times, or it was already shown earlier today. Each showing raises
 * the trigger count, stores the current time and resets the notify counter.
 */
package com.sollavex.timer.util;

import android.content.Context;

import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.feedback.RatingDialog;
import com.sollavex.timer.listener2.DismissListener;

public class RatingHelper {

    public static RatingDialog showRatingIfNeeded(Context activity, RatingTrigger trigger, DismissListener listener) {
        if (activity == null) {
            return null;
        }

        if (TimerPreferences.getInstance().getBoolean("rating_us", false)) {
            return null;
        }

        int triggerTimes = TimerPreferences.getInstance().getInt("rating_trigger_times", 0);
        if (triggerTimes >= 3) {
            // 已经提醒过了3次
            return null;
        }

        long lastShowTime = TimerPreferences.getInstance().getLong("rating_is_show_today", 0L);
        boolean shownToday = DateUtils.isSameDay(lastShowTime);
        if (shownToday) {
            return null;
        }

        // On its first call the install trigger sets its flag and still shows the dialog. Later
        // install calls also need show_notify_times of at least 2. Any other trigger passes this
        // check directly.
        String key = trigger.name();
        if (key.equalsIgnoreCase(RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS.name())) {
            boolean oldValue = TimerPreferences.getInstance().getBoolean(key, false);
            if (oldValue) {
                // 此条件+另外一条同时才能触发
                int showNotifyTimes = TimerPreferences.getInstance().getInt("show_notify_times", 0);
                if (showNotifyTimes < 2) {
                    return null;
                }
            } else {
                TimerPreferences.getInstance().putBoolean(key, true);
            }
        }

        // For example, a count of 2 becomes 3 here, so no later call will show the dialog.
        TimerPreferences.getInstance().putInt("rating_trigger_times", triggerTimes + 1);
        TimerPreferences.getInstance().putLong("rating_is_show_today", System.currentTimeMillis());
        TimerPreferences.getInstance().putInt("show_notify_times", 0);
        RatingDialog dialog = new RatingDialog(activity, listener).create();
        dialog.show();
        return dialog;
    }

    public enum RatingTrigger {
        INSTALL_TIME_IS_MORE_THAN_24_HOURS,
        SHOW_NOTIFY_MORE_THAN_2_TIMES,
    }
}
