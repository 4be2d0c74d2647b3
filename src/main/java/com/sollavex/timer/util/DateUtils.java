/*
 * Wraps Calendar and TimeZone, and builds a new SimpleDateFormat on every call, so no formatter is
 * shared across threads. All formatting and parsing goes through the private format and parse
 * helpers. mediumDate supplies the locale's date pattern to several of them, which lets
 * parseDateTime read the text that formatSetTime writes.
 */
package com.sollavex.timer.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers in the device time zone. Text shown to the user uses the default locale;
 * file names, logs and fixed numeric input use Locale.US. Parsers return 0 for text they cannot
 * read.
 */
public class DateUtils {
    /**
     * 86,400,000 ms; the long suffix makes the product a long. A day with a daylight-saving shift
     * lasts 23 or 25 hours, so this constant measures elapsed time, not calendar days.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    /**
     * 604,800,000 ms.
     */
    public static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;

    private static final String TIME = "HH:mm";

    /**
     * Offset of the zone from the device zone in ms, now: for a device in UTC, "Asia/Tokyo" gives
     * 9 h; the device zone gives 0.
     */
    public static long getTimeZoneOffset(String zoneId) {
        long now = System.currentTimeMillis();
        return TimeZone.getTimeZone(zoneId).getOffset(now) - TimeZone.getDefault().getOffset(now);
    }

    /**
     * time holds a wall-clock time read in the device zone; returns the instant at which that wall
     * clock is reached in zoneId. The device zone gives time unchanged.
     */
    public static long adjustForTimeZone(long time, String zoneId) {
        // Example on a UTC device with zoneId "Asia/Tokyo" (+9 h): a time of 10:00 UTC is read as
        // the wall clock 10:00, and the result is 01:00 UTC, which is 10:00 in Tokyo. Both offsets
        // are taken at time itself, so a daylight-saving change uses the rule in force at that
        // instant.
        return time + TimeZone.getDefault().getOffset(time) - TimeZone.getTimeZone(zoneId).getOffset(time);
    }

    /**
     * True for any time before today's local midnight.
     */
    public static boolean isBeforeToday(long time) {
        Calendar today = Calendar.getInstance();
        // Starting from now and zeroing the four time fields gives 00:00:00.000 of today in the
        // device zone.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return time < today.getTimeInMillis();
    }

    /**
     * True when time falls on today's local calendar day.
     */
    public static boolean isSameDay(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both the year and the day of the year must match; the day of the year alone would also
        // match the same date in other years.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2023 are not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * "2024/5/12" (padding optional) at local midnight.
     */
    public static long parseDateYmdSlash(String date) {
        return parse("yyyy/M/d", Locale.US, date);
    }

    /**
     * "05/12/2024" (month/day/year, padding optional) at local midnight.
     */
    public static long parseDateMdy(String date) {
        return parse("M/d/yyyy", Locale.US, date);
    }

    /**
     * Local midnight of the day; month runs 1 to 12.
     */
    public static long parseYmdDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result falls at midnight instead of carrying the
        // current hour, minute and second.
        calendar.clear();
        // Calendar months are zero-based, hence month - 1. Calendar is lenient by default, so
        // month 13 rolls over into January of the next year.
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * "9:5" or "09:05"; formatTime of the result gives "09:05".
     */
    public static long parseTime(String time) {
        // With no date fields in the pattern, SimpleDateFormat takes 1 January 1970 in the device
        // zone, so on a UTC device "09:05" gives 32,700,000.
        return parse("H:m", Locale.US, time);
    }

    /**
     * Reads formatMediumDate(t) + " " + formatTime(t).
     */
    public static long parseDateTime(String dateTime) {
        // The pattern has no seconds, so a value that went through formatSetTime comes back cut to
        // the whole minute.
        return parse(mediumDate() + " " + TIME, Locale.getDefault(), dateTime);
    }

    /**
     * "HH:mm", 24-hour.
     */
    public static String formatTime(long time) {
        return format(TIME, Locale.getDefault(), time);
    }

    /**
     * A duration as "HH:mm:ss", e.g. 3725000 gives "01:02:05".
     */
    public static String formatDuration(long millis) {
        int[] hms = TimeUtil.splitDuration(millis);
        return String.format(Locale.US, "%02d:%02d:%02d", hms[0], hms[1], hms[2]);
    }

    /**
     * "yyyy-MM-dd", used for log file names.
     */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", Locale.US, time);
    }

    public static String formatDateTimeMillis(long time) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", Locale.US, time);
    }

    public static String formatFileTimestamp(long time) {
        return format("yyyyMMdd_HHmmss", Locale.US, time);
    }

    public static String formatMediumDate(long time) {
        return format(mediumDate(), Locale.getDefault(), time);
    }

    public static String formatDateWithWeekday(long time) {
        return format("EEE, " + mediumDate(), Locale.getDefault(), time);
    }

    public static String formatDateWeekdaySpaced(long time) {
        // Two spaces sit on each side of the weekday.
        return format(mediumDate() + "  EEE  " + TIME, Locale.getDefault(), time);
    }

    public static String formatSetTime(long time) {
        return format(mediumDate() + " " + TIME, Locale.getDefault(), time);
    }

    /**
     * The default locale's medium date pattern, e.g. "MMM d, y" in English.
     */
    private static String mediumDate() {
        // Read afresh on every call, so a change of locale takes effect at the next call.
        return ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
    }

    private static String format(String pattern, Locale locale, long time) {
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }

    private static long parse(String pattern, Locale locale, String text) {
        try {
            // Text left over after a match is ignored, and any parse failure returns 0.
            return new SimpleDateFormat(pattern, locale).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
