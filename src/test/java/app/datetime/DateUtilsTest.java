/*
 * Checks DateUtils in the default time zone. Every date is built by at, so each case is local
 * wall-clock time. The cases cover day start and same-day checks; day, month and calendar-day
 * differences; month-end clamping when adding months or years; formatting and parsing; and the
 * time until a given clock time.
 */
package app.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static Date at(String value) {
        return DateUtils.parseDateWithPattern(value, "yyyy-MM-dd HH:mm");
    }

    @Test
    public void dayBoundaries() {
        Date start = DateUtils.getTodayStart();
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        // Hour, minute, second and millisecond add up to zero only at exactly midnight.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));
        assertTrue(DateUtils.isSameDay(start, new Date()));
        assertTrue(DateUtils.isSameDay(at("2020-03-01 00:00"), at("2020-03-01 23:59")));
        assertFalse(DateUtils.isSameDay(at("2020-03-01 23:59"), at("2020-03-02 00:00")));
    }

    @Test
    public void differences() {
        // Calendar days count across midnight; whole 24-hour spans do not.
        assertEquals(1, DateUtils.getDaysBetweenDates(at("2020-02-28 23:00"), at("2020-02-29 01:00")));
        // getDaysDiff counts whole 24-hour spans, so two hours across midnight give 0.
        assertEquals(0, DateUtils.getDaysDiff(at("2020-02-28 23:00"), at("2020-02-29 01:00")));
        // Months are counted by calendar month, not elapsed time. January 31 to February 1 gives
        // 1, and December 2019 to January 2021 gives 13.
        assertEquals(1, DateUtils.getMonthsBetween(at("2020-01-31 12:00"), at("2020-02-01 12:00")));
        assertEquals(13, DateUtils.getMonthsBetween(at("2019-12-15 12:00"), at("2021-01-15 12:00")));
        assertTrue(DateUtils.isSameMonth(at("2020-02-01 00:00"), at("2020-02-29 23:00")));
    }

    @Test
    public void monthAndDayArithmetic() {
        // Adding a month to January 31 clamps to February 29 in a leap year. Subtracting a year
        // from February 29 lands on February 28.
        assertEquals("2020-02-29", DateUtils.formatDate(DateUtils.addMonths(at("2020-01-31 10:00"), 1)));
        assertEquals("2020-03-01", DateUtils.formatDate(DateUtils.addDays(at("2020-02-29 10:00"), 1)));
        assertEquals("2019-02-28", DateUtils.formatDate(DateUtils.addYears(at("2020-02-29 10:00"), -1)));
        // The month argument counts from 1, so 3 gives March.
        assertEquals("2020-03-07", DateUtils.formatDate(DateUtils.parseYmd(2020, 3, 7)));
    }

    @Test
    public void formattingAndParsing() {
        assertEquals("2020-03-07 09:05", DateUtils.formatWithPattern(at("2020-03-07 09:05"), "yyyy-MM-dd HH:mm"));
        // Text that cannot be parsed yields null rather than an exception.
        assertNull(DateUtils.parseDate("not a date"));
        // The result is an absolute epoch time: later than now and at most 24 hours ahead.
        long until = DateUtils.getMillisUntil("0:00");
        assertTrue(until > System.currentTimeMillis());
        assertTrue(until - System.currentTimeMillis() <= 24L * 3600 * 1000);
    }
}
