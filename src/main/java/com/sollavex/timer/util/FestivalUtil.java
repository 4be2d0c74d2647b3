/*
 * Computes the next occurrence of a festival as epoch milliseconds: this year's date, or next
 * year's once DateUtils.isBeforeToday reports it has passed. getFestivalTime first checks the
 * festival name for Easter and Black Friday. Otherwise it reads the shape of the date string: text
 * before a hyphen, a Chinese month/ordinal/weekday rule, or a month/day pair. Calendar helpers
 * walk the days of a month to find the nth or last matching weekday. Separate helpers map a
 * country code to a preference key and compare the stored language with the current one.
 */
package com.sollavex.timer.util;

import android.text.TextUtils;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.prefs.TimerPreferences;

import java.util.Calendar;

/**
 * 获取节假日
 */

public class FestivalUtil {
    /**
     * 获取节日的时间（毫秒）
     */
    public static long getFestivalTime(String weekday, String countryFestivalName){
        Calendar c_now = Calendar.getInstance();
        int year = c_now.get(Calendar.YEAR);
        // Both name checks run before the weekday string is read, so that string is ignored for
        // these two festivals.
        if("Easter Day".equals(countryFestivalName)){
            long easterTime = getEasterTime(year);
            // If this year's date is already before today, the following year's is computed
            // instead.
            if(DateUtils.isBeforeToday(easterTime)){
                easterTime = getEasterTime(year+1);
            }
            return easterTime;
        }
        // Black Friday is the fourth Thursday of November plus one day of milliseconds;
        // getMonthIndex(11) gives Calendar month 10.
        if("Black Friday".equals(countryFestivalName)){
            // 十一月第四个星期四的后一天
            long blackFridayTime = getNthWeekdayOfMonth(year,getMonthIndex(11),Calendar.THURSDAY,4)+ DateUtils.MILLIS_PER_DAY;
            if(DateUtils.isBeforeToday(blackFridayTime)){
                blackFridayTime = getNthWeekdayOfMonth(year+1,getMonthIndex(11),Calendar.THURSDAY,4)+DateUtils.MILLIS_PER_DAY;
            }
            return blackFridayTime;
        }
        // With a hyphen, only the text before the first hyphen is parsed, and this branch applies
        // no rollover to next year.
        if(weekday.contains("-")){
            String timeString = weekday.substring(0,weekday.indexOf("-"));
            return DateUtils.parseDateYmdSlash(timeString);
        }else if(weekday.contains("星期")){
            //判断要设置的是星期几
            boolean dayReversed = weekday.contains("最后");
            // The month is the number before the first "月", e.g. "11月第四个星期四" gives 11, then the
            // zero-based Calendar month 10.
            int xMonth = Integer.valueOf(weekday.substring(0,weekday.indexOf("月")));
            xMonth = getMonthIndex(xMonth);
            int tmpWeekday = getWeekDay(weekday);
            // "最后" selects the last matching weekday of the month; otherwise the ordinal after "第"
            // selects the nth one.
            if(dayReversed){
                long date = getLastWeekdayOfMonth(year,xMonth,tmpWeekday);
                if(DateUtils.isBeforeToday(date)){
                    date = getLastWeekdayOfMonth(year+1,xMonth,tmpWeekday);
                }
                return date;
            }else {
                // An unrecognised ordinal gives 0, which never matches in getNthWeekdayOfMonth, so
                // that call returns the month's last day.
                int iNumber = getWeekOrdinal(weekday);
                long date = getNthWeekdayOfMonth(year,xMonth,tmpWeekday,iNumber);
                if(DateUtils.isBeforeToday(date)){
                    date = getNthWeekdayOfMonth(year+1,xMonth,tmpWeekday,iNumber);
                }
                return date;
            }
        }else if(weekday.contains("/")){
            //07/11
            String[] monthDay = weekday.split("/");
            int month = Integer.valueOf(monthDay[0]);
            int date = Integer.valueOf(monthDay[1]);
            return getFixedDateTime(month,date);
        }else {
            return 0;
        }
    }

    // 月份(1-12)转换为 Calendar 的月份(0-11)，无效时为 0
    private static int getMonthIndex(int month){
        // Same as month - 1 for 1 to 12.
        int iMonth = 0;
        switch (month){
            case 1:
                iMonth = 0;
                break;
            case 2:
                iMonth = 1;
                break;
            case 3:
                iMonth = 2;
                break;
            case 4:
                iMonth = 3;
                break;
            case 5:
                iMonth = 4;
                break;
            case 6:
                iMonth = 5;
                break;
            case 7:
                iMonth = 6;
                break;
            case 8:
                iMonth = 7;
                break;
            case 9:
                iMonth = 8;
                break;
            case 10:
                iMonth = 9;
                break;
            case 11:
                iMonth = 10;
                break;
            case 12:
                iMonth = 11;
                break;
        }
        return iMonth;
    }

    // 固定的月份和几号；返回毫秒
    private static long getFixedDateTime(int month,int date){
        // Starts from the current year; getMonthDayFestivalTime moves the date to a later year
        // when needed.
        Calendar cNow = Calendar.getInstance();
        int iYear = cNow.get(Calendar.YEAR);
        return getMonthDayFestivalTime(iYear, month, date);
    }
    // 获取是第几个星期
    private static int getWeekOrdinal(String weekday){
        int iNumber;
        // Reads the one character right after the first "第". Without a "第", indexOf gives -1, so
        // position 0 reads the string's first character.
        int position = weekday.indexOf("第")+1;
        String strNo = weekday.substring(position,position+1);
        LogUtil.debug("FestivalUtil","WeekWhat:"+strNo);
        switch (strNo) {
            case "一":
                iNumber = 1;
                break;
            case "二":
                iNumber = 2;
                break;
            case "三":
                iNumber = 3;
                break;
            case "四":
                iNumber = 4;
                break;
            case "五":
                iNumber = 5;
                break;
            default:
                iNumber = 0;
                break;
        }
        return iNumber;
    }
    // 获取是星期几对应的常量
    private static int getWeekDay(String weekday){
        int iWeekDay;
        // Reads the one character after the two-character "星期"; both "日" and "天" map to Sunday,
        // and any other character gives 0.
        int position = weekday.indexOf("星期")+2;
        String strDay = weekday.substring(position,position+1);
        LogUtil.debug("FestivalUtil","getWeedDay:"+strDay);
        switch (strDay){
            case "一":
                iWeekDay = Calendar.MONDAY;
                break;
            case "二":
                iWeekDay = Calendar.TUESDAY;
                break;
            case "三":
                iWeekDay = Calendar.WEDNESDAY;
                break;
            case "四":
                iWeekDay = Calendar.THURSDAY;
                break;
            case "五":
                iWeekDay = Calendar.FRIDAY;
                break;
            case "六":
                iWeekDay = Calendar.SATURDAY;
                break;
            case "日":
            case "天":
                iWeekDay = Calendar.SUNDAY;
                break;
            default:
                iWeekDay = 0;
                break;
        }
        return iWeekDay;
    }
    // Get the last weekday in a month.
    static long getLastWeekdayOfMonth(int year, int month, int dayOfWeek)
    {
        Calendar calendar= Calendar.getInstance();
        // Set year, month and date
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        // Get the last day of that month
        int lastDay= calendar.getActualMaximum(Calendar.DATE);
        // Set the found day as current day of month
        calendar.set(Calendar.DATE, lastDay);
        // Steps back one day at a time from the month's last day until the weekday matches, at
        // most six steps for a Calendar weekday constant.
        while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
        {
            calendar.set(Calendar.DATE, --lastDay);
        }
        return calendar.getTime().getTime();
    }
    // Get the nth weekday in a month.
    static synchronized long getNthWeekdayOfMonth(int year, int month, int dayOfWeek, int ordinal)
    {
        // Scans from day 1, counts days matching dayOfWeek, and stops at the ordinal-th match. If
        // the month has fewer matches, the loop ends with the calendar on the last day. Only year,
        // month and date are set, so the result keeps the current time of day.
        Calendar calendar= Calendar.getInstance();
        // Set year, month and date
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        // Get the last day of that month
        int lastDay= calendar.getActualMaximum(Calendar.DATE);
        int dayOfWeekCount=0;
        int iDate;
        for (iDate=1; iDate<= lastDay; iDate++)
        {
            calendar.set(Calendar.DATE, iDate);
            if (calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek)
            {
                dayOfWeekCount++;
                if (dayOfWeekCount==ordinal)
                {
                    break;
                }
            }
        }

        return calendar.getTime().getTime();
    }

    /**
     * 根据年，月，日 计算时间，已经过去时取下一年
     */
    static long getMonthDayFestivalTime(int year,int month,int day){
        LogUtil.debug("FestivalUtil", "getMMDDFestivalTime year:" + year+"---month:"+month+"---day:"+day);
        // Builds an unpadded "year/month/day" string for DateUtils, e.g. month 7 and day 11 give
        // ".../7/11". Each recursion adds one year while the parsed date is before today.
        long date = DateUtils.parseDateYmdSlash(year+"/"+month +"/" +day);
        if(DateUtils.isBeforeToday(date)){
            date = getMonthDayFestivalTime(year+1,month,day);
        }
        return date;
    }
    /**
     * 按年份计算复活节的时间（毫秒）
     */
    public static long getEasterTime(int Year) {
        int a, b, c, d, e, day, month;

        // The sum works on years counted from 1900. A positive e means day e of April. Otherwise
        // it means March 31 + e, e.g. e of -3 gives March 28, and e of 0 gives March 31.
        int year = Year - 1900;
        a = year % 19;
        b = year / 4;
        c = (a * 11 + 4 - (1 + a * 7) / 19) % 29;
        d = (year + b + 31 - c) % 7;
        e = 25 - c - d;
        if (e > 0) {
            day = e;
            month = 4;
        } else {
            month = 3;
            day = 31 + e;
            if (e == 0) {
                day = 31;
            }
        }

        // Only year, month and day are set, so the result carries the current time of day; the
        // month is converted to Calendar's zero-based index.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Year, getMonthIndex(month), day);
        return calendar.getTime().getTime();
    }

    /**
     * Null or empty codes, and codes outside the six listed, give "festival_global". Matching is
     * case-sensitive, so "US" gives "festival_us" but "us" falls back.
     */
    public static String getFestivalKey(String countryCode){
        if(TextUtils.isEmpty(countryCode)){
            return "festival_global";
        }
        switch (countryCode){
            case "US":
            case "AU":
            case "CN":
            case "HK":
            case "PH":
            case "TW":
                return "festival_"+countryCode.toLowerCase();
        }
        return "festival_global";
    }

    /**
     * Returns true when the stored "local_language" differs from the current language, including
     * when nothing is stored yet and the stored value is null.
     */
    public static boolean isLanguageChanged(){
        String lastLocalLanguage;
        String localLanguage;
        lastLocalLanguage = TimerPreferences.getInstance().getString("local_language",null);
        localLanguage = DensityUtil.getLanguage(LeApplication.getInstance());
        if(!localLanguage.equals(lastLocalLanguage)){
            return true;
        }
        return false;
    }
}
