/*
 * Checks ChartDateUtil's period arithmetic where a period crosses a month or a year. It covers
 * period ends, offsets by whole periods, slot counts between two dates, and the labels for month
 * and year.
 */
package app.report.chart;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.chart.index.ChartRange;
import app.datetime.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChartDateUtilTest {

    private static Date day(int y, int m, int d) {
        return DateUtils.parseYmd(y, m, d);
    }

    private static String ymd(Date date) {
        return DateUtils.formatWithPattern(date, "yyyy-MM-dd");
    }

    @Test
    public void periodsAcrossMonthBoundary() {
        Date start = day(2024, 1, 20);
        // Counted inclusively, a week period starting on the 20th ends six days later on the 25th.
        assertEquals("2024-01-25", ymd(ChartDateUtil.getPeriodEnd(start, ChartRange.WEEK)));
        // A month period ends the day before the same day of the next month.
        assertEquals("2024-02-19", ymd(ChartDateUtil.getPeriodEnd(start, ChartRange.MONTH)));
        // Three six-day periods after the 20th is 18 days later, the 7th of the next month.
        assertEquals("2024-02-07", ymd(ChartDateUtil.offsetPeriod(start, ChartRange.WEEK, 3)));
        // A negative offset goes back across the year boundary.
        assertEquals("2023-12-20", ymd(ChartDateUtil.offsetPeriod(start, ChartRange.MONTH, -1)));
        // one month and 10 days: slot 6 + (10 - 1) / 5 = 7
        assertEquals(7, ChartDateUtil.countPeriods(start, day(2024, 2, 10), ChartRange.MONTH));
        // day 31 joins the last slot of its month
        assertEquals(5, ChartDateUtil.countPeriods(start, day(2024, 1, 31), ChartRange.MONTH));
        // 12 matches the 12 days between the two dates.
        assertEquals(12, ChartDateUtil.countPeriods(start, day(2024, 2, 1), ChartRange.WEEK));
    }

    @Test
    public void periodsAcrossYearBoundary() {
        Context context = RuntimeEnvironment.getApplication();
        Date start = day(2024, 12, 29);
        assertEquals("2025-01-03", ymd(ChartDateUtil.getPeriodEnd(start, ChartRange.WEEK)));
        // A year period ends the day before the same date a year later.
        assertEquals("2025-12-28", ymd(ChartDateUtil.getPeriodEnd(start, ChartRange.YEAR)));
        assertEquals("2025-01-28", ymd(ChartDateUtil.getPeriodEnd(start, ChartRange.MONTH)));
        assertEquals("2025-12-29", ymd(ChartDateUtil.offsetPeriod(start, ChartRange.YEAR, 1)));
        // fourteen months, two per slot
        assertEquals(7, ChartDateUtil.countPeriods(start, day(2026, 2, 1), ChartRange.YEAR));
        assertEquals("2025-01", ChartDateUtil.formatPeriodLabel(context, day(2025, 1, 2), ChartRange.MONTH));
        // Labels are built with the application context, and the year label reads "2025Year".
        assertEquals("2025Year", ChartDateUtil.formatPeriodLabel(context, day(2025, 1, 2), ChartRange.YEAR));
    }
}
