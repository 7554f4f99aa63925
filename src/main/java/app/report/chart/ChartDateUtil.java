/*
 * Maps ChartRange values to date arithmetic for charts: a label for a date's period, a date
 * shifted by whole periods, a count of points between two dates, and the last date of a period.
 * Each method switches on the range and hands calendar work to DateUtils. A range a method does
 * not list falls to default and yields null, or 0 for the count.
 */
package app.report.chart;

import android.content.Context;

import app.chart.index.ChartRange;
import app.datetime.DateUtils;

import com.etekcity.health.R;

import java.util.Date;

public class ChartDateUtil {
    /**
     * WEEK has no case, so it returns null like any unlisted range.
     */
    public static String formatPeriodLabel(Context context, Date date, ChartRange range) {
        switch (range) {
            case MONTH:
                return DateUtils.formatWithPattern(date, "yyyy-MM");

            case YEAR:
                String year = DateUtils.formatWithPattern(date, "yyyy");
                // The localized year suffix is appended to the four-digit year.
                year = year
                        + context.getResources().getString(R.string.ChartViewController_year);
                return year;

            default:
                return null;
        }
    }

    public static Date offsetPeriod(Date date, ChartRange range, int offset) {
        switch (range) {
            case WEEK:
                // One WEEK offset moves the date 6 days, so offset -2 moves it back 12 days.
                return DateUtils.addDays(date, 6 * offset);

            case MONTH:
                return DateUtils.addMonths(date, offset);

            case YEAR:
                return DateUtils.addYears(date, offset);

            default:
                return null;
        }
    }

    public static int countPeriods(Date start, Date end, ChartRange range) {
        switch (range) {
            case WEEK:
                return DateUtils.getDaysDiff(start, end);

            case MONTH: {
                int months = DateUtils.getMonthsBetween(start, end);
                // getDate gives the day of month, 1 to 31; after the subtraction, integer division
                // by 5 adds at most 5 per month, e.g. 2 months ending on the 15th give 2 * 6 + 14
                // / 5 = 14, and the 30th and 31st both give 29 / 5 = 5.
                int dayOfMonth = end.getDate();
                if (dayOfMonth < 31) {
                    dayOfMonth -= 1;
                } else {
                    dayOfMonth -= 2;
                }
                return months * 6 + dayOfMonth / 5;
            }

            case YEAR:
                // Integer division, so 11 months give 5.
                return DateUtils.getMonthsBetween(start, end) / 2;

            default:
                return 0;
        }
    }

    public static Date getPeriodEnd(Date start, ChartRange range) {
        switch (range) {
            case WEEK:
                return DateUtils.addDays(start, 5);

            case MONTH:
                return DateUtils.addDays(DateUtils.addMonths(start, 1), -1);

            case YEAR:
                return DateUtils.addDays(DateUtils.addYears(start, 1), -1);

            default:
                return null;
        }
    }
}
