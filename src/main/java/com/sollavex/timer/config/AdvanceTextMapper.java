/*
 * Maps option ids 1 to 4 to localized text and fixed keys for advance-reminder units and repeat
 * intervals. Every other id, including 0 and negatives, falls back to the "no" option.
 */
package com.sollavex.timer.config;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;

public class AdvanceTextMapper {

    /**
     * Reads the application resources on each call, so the text follows the current locale. For
     * example 2 gives the hours string and 5 gives no_need_to_advance.
     */
    public static String getAdvanceText(int optionId) {
        switch (optionId) {
            case 1:
                return LeApplication.getInstance().getResources().getString(R.string.minutes);
            case 2:
                return LeApplication.getInstance().getResources().getString(R.string.hours);
            case 3:
                return LeApplication.getInstance().getResources().getString(R.string.days);
            case 4:
                return LeApplication.getInstance().getResources().getString(R.string.weeks);
            default:
                return LeApplication.getInstance().getResources().getString(R.string.no_need_to_advance);
        }
    }

    /**
     * Same id scheme as getAdvanceText: 1 is every day up to 4 for every year.
     */
    public static String getRepeatText(int optionId) {
        switch (optionId) {
            case 1:
                return LeApplication.getInstance().getResources().getString(R.string.every_day);
            case 2:
                return LeApplication.getInstance().getResources().getString(R.string.every_week);
            case 3:
                return LeApplication.getInstance().getResources().getString(R.string.every_month);
            case 4:
                return LeApplication.getInstance().getResources().getString(R.string.every_year);
            default:
                return LeApplication.getInstance().getResources().getString(R.string.no_need_to_repeat);
        }
    }

    /**
     * Returns plain strings that do not depend on locale. For example 3 gives "days", and an
     * out-of-range id gives "no", the same fallback as getRepeatKey.
     */
    public static String getAdvanceKey(int optionId) {
        switch (optionId) {
            case 1:
                return "minutes";
            case 2:
                return "hours";
            case 3:
                return "days";
            case 4:
                return "weeks";
            default:
                return "no";
        }
    }

    /**
     * Singular interval names, for example 4 gives "year".
     */
    public static String getRepeatKey(int optionId) {
        switch (optionId) {
            case 1:
                return "day";
            case 2:
                return "week";
            case 3:
                return "month";
            case 4:
                return "year";
            default:
                return "no";
        }
    }
}
