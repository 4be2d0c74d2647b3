/*
 * Checks FestivalUtil's date rules in two ways. On fixed years the exact dates can be asserted. As
 * text rules resolved against today, only properties of the result can be checked. Results are
 * epoch milliseconds. day() prints them as dates in the default zone. at() first requires a result
 * not before today and under 400 days ahead, then returns it as a Calendar so single fields can be
 * checked.
 */
package com.sollavex.timer.util;

import com.sollavex.timer.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FestivalUtilTest {
    @Before
    public void setUp() {
        Host.awaitStartup();    // also sets a zone where today is not 1 January and midnight is an hour away
    }

    /** J18: the built-in date rules on fixed years (Easter, n-th and last weekday, Black Friday's Thursday). */
    @Test
    public void rulesOnFixedYears() {
        // 2024 falls in March and 2025 in April, so both months Easter can fall in are covered.
        assertEquals("2024-03-31", day(FestivalUtil.getEasterTime(2024)));
        assertEquals("2025-04-20", day(FestivalUtil.getEasterTime(2025)));
        // Black Friday's Thursday: 1 November 2024 is a Friday, so the Thursdays are the 7th,
        // 14th, 21st and 28th, and the fourth is the 28th.
        assertEquals("2024-11-28", day(FestivalUtil.getNthWeekdayOfMonth(2024, Calendar.NOVEMBER, Calendar.THURSDAY, 4)));
        // 31 May 2025 is a Saturday, so the last Monday is five days earlier, the 26th.
        assertEquals("2025-05-26", day(FestivalUtil.getLastWeekdayOfMonth(2025, Calendar.MAY, Calendar.MONDAY)));
        // A text of year/month/day followed by "-" gives that exact date; parseYmdDate takes a
        // 1-based month, so 2 is February.
        assertEquals(DateUtils.parseYmdDate(2027, 2, 6), FestivalUtil.getFestivalTime("2027/2/6-", "Lunar New Year"));
    }

    /** J18: the text rules as the festival file gives them, each on the next date from today, and unknown text as 0. */
    @Test
    public void textRulesGiveTheNextDate() {
        // The expected Easter is taken from the year at() returns, so this holds whether or not
        // this year's Easter has passed.
        Calendar easter = at(FestivalUtil.getFestivalTime("Easter Day", "Easter Day"));
        assertEquals(day(FestivalUtil.getEasterTime(easter.get(Calendar.YEAR))), day(easter.getTimeInMillis()));
        Calendar friday = at(FestivalUtil.getFestivalTime("Black Friday", "Black Friday"));
        // The fourth Thursday of November falls on the 22nd to the 28th, so the Friday after it
        // falls on the 23rd to the 29th.
        assertWeekday(friday, Calendar.NOVEMBER, Calendar.FRIDAY, 23, 29);
        // The texts name the second Sunday of May, which falls on the 8th to the 14th, and the
        // last Monday of May, which falls on the 25th to the 31st.
        assertWeekday(at(FestivalUtil.getFestivalTime("5月第二个星期日", "Mother's Day")), Calendar.MAY, Calendar.SUNDAY, 8, 14);
        assertWeekday(at(FestivalUtil.getFestivalTime("5月最后一个星期一", "Memorial Day")), Calendar.MAY, Calendar.MONDAY, 25, 31);

        Calendar today = Calendar.getInstance();
        // A month/day text equal to today must give today's date, not the same day next year.
        String mmdd = new SimpleDateFormat("MM/dd", Locale.US).format(today.getTime());
        assertEquals(DateUtils.parseYmdDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), FestivalUtil.getFestivalTime(mmdd, "Today"));
        // A day already past this year rolls over to next year; this needs today not to be 1
        // January, since on that day the assertion above shows the rule gives today.
        assertEquals(DateUtils.parseYmdDate(today.get(Calendar.YEAR) + 1, 1, 1), FestivalUtil.getFestivalTime("01/01", "New Year's Day"));

        // The festival name counts as well as the text: the text that gives Easter under "Easter
        // Day" gives 0 under "Easter Monday".
        assertEquals(0, FestivalUtil.getFestivalTime("Easter Day", "Easter Monday"));
    }

    /**
     * The actual day of month is the failure message, so a date out of range shows which day it
     * was.
     */
    private static void assertWeekday(Calendar c, int month, int weekday, int first, int last) {
        assertEquals(month, c.get(Calendar.MONTH));
        assertEquals(weekday, c.get(Calendar.DAY_OF_WEEK));
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        assertTrue(dayOfMonth + "", dayOfMonth >= first && dayOfMonth <= last);
    }

    /**
     * Requires the next occurrence: a date from today on and under 400 days ahead, so a past or
     * far-off date fails here.
     */
    private static Calendar at(long time) {
        assertFalse(DateUtils.isBeforeToday(time));
        assertTrue(time - System.currentTimeMillis() < 400 * DateUtils.MILLIS_PER_DAY);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /**
     * Formats in the default time zone; comparing these strings compares only the day, not the
     * time of day.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }
}
