/*
 * Static date helpers that format and parse with SimpleDateFormat or DateFormat, and do arithmetic
 * through Calendar in the default time zone. Each locale-aware call first refreshes the public
 * currentLocale from LocaleUtils.getCurrentLocale, so results follow the locale at call time;
 * formatChinese always uses Locale.CHINA instead.
 */
package app.datetime;

import app.text.Units;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateUtils {
	public static Locale currentLocale;

	public static String getCurrentDate() {
		Date date = new Date();
		return formatDate(date);
	}

	public static String getCurrentDateTime() {
		Date date = new Date();
		return formatWithPattern(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static Date getToday() {
		return parseDate(getCurrentDate());
	}

	private static Locale loadLocale() {
		currentLocale = LocaleUtils.getCurrentLocale();
		return currentLocale;
	}

	/**
	 * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them gives
	 * today's local midnight.
	 */
	public static Date getTodayStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(11, 0);
		calendar.set(12, 0);
		calendar.set(13, 0);
		calendar.set(14, 0);
		return calendar.getTime();
	}

	/**
	 * Round-tripping through a pattern that stops at seconds drops the milliseconds;
	 * truncateToSecond does the same for any date.
	 */
	public static Date getNowTruncated() {
		String nowString = formatWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
		return parseDateWithPattern(nowString, "yyyy-MM-dd HH:mm:ss");
	}

	public static int getTimezoneOffsetHours() {
		return TimeZone.getDefault().getRawOffset() / 3600000;
	}

	/**
	 * Uses the raw offset, without daylight saving, in whole hours: 8 gives "+08:00", -5 gives
	 * "-05:00", and a 5.5-hour offset truncates to "+05:00".
	 */
	public static String getTimezoneOffsetString() {
		long zoneOffset = TimeZone.getDefault().getRawOffset() / 3600000;
		StringBuilder builder = new StringBuilder();
		if (zoneOffset >= 0L) {
			builder.append("+");
		} else {
			builder.append("-");
		}

		if (zoneOffset > -10L && zoneOffset < 10L) {
			builder.append(0);
		}

		builder.append(Math.abs(zoneOffset)).append(":00");
		return builder.toString();
	}

	public static String formatTime(Date date) {
		return formatWithPattern(date, "HH:mm:ss");
	}

	/**
	 * Returns null on a parse failure after printing the stack trace; parseDateWithPattern behaves
	 * the same way.
	 */
	public static Date parseDate(String value) {
		Locale locale = loadLocale();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);

		try {
			return format.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Compares calendar year numbers only, so the last day of last year gives 1; null gives 0.
	 */
	public static int getYearsAgo(Date pastDate) {
		if (pastDate == null) {
			return 0;
		} else {
			Date todayDate = new Date();
			Calendar toady = Calendar.getInstance();
			toady.setTime(todayDate);
			int toadyY = toady.get(1);
			toady.setTime(pastDate);
			int pastY = toady.get(1);
			return toadyY - pastY;
		}
	}

	public static String formatTimeStyle(Date date, int formatStyle) {
		Locale locale = loadLocale();
		DateFormat df = DateFormat.getTimeInstance(formatStyle, locale);
		return df.format(date);
	}

	public static Date parseDateWithPattern(String value, String pattern) {
		Locale locale = loadLocale();
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);

		try {
			return format.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date truncateToSecond(Date orig) {
		String output = formatWithPattern(orig, "yyyy-MM-dd HH:mm:ss");
		return parseDateWithPattern(output, "yyyy-MM-dd HH:mm:ss");
	}

	public static int getCalendarField(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}

	public static String formatDate(Date date) {
		return formatWithPattern(date, "yyyy-MM-dd");
	}

	public static String formatChinese(Date date, String pattern) {
		Locale locale = Locale.CHINA;
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		return format.format(date);
	}

	public static String formatWithPattern(Date date, String pattern) {
		Locale locale = loadLocale();
		DateFormat formatter = new SimpleDateFormat(pattern, locale);
		return formatter.format(date);
	}

	public static boolean isSameDay(Date day1, Date day2) {
		return day1.getYear() == day2.getYear() && day1.getMonth() == day2.getMonth() && day1.getDate() == day2.getDate();
	}

	public static String formatDateStyle(Date date, int formatStyle) {
		Locale locale = loadLocale();
		DateFormat df = DateFormat.getDateInstance(formatStyle, locale);
		return df.format(date);
	}

	public static Date addYears(Date date, int amount) {
		return addField(date, 1, amount);
	}

	/**
	 * Both dates are reduced to local yyyy-MM-dd and reparsed as UTC midnights, so the difference
	 * is a whole number of days: 23:59 on one day to 00:01 on the next gives 1.
	 */
	public static int getDaysBetweenDates(Date fromDate, Date toDate) {
		long toTime = toDate.getTime();
		long fromTime = fromDate.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		long betweenDays;
		try {
			Date d1 = sdf.parse(formatDate(fromDate));
			Date d2 = sdf.parse(formatDate(toDate));
			long diff = d2.getTime() - d1.getTime();
			betweenDays = diff / 86400000L;
		} catch (ParseException e) {
			e.printStackTrace();
			betweenDays = 0L;
		}

		return (int) betweenDays;
	}

	public static boolean isSameMonth(Date day1, Date day2) {
		return day1.getYear() == day2.getYear() && day1.getMonth() == day2.getMonth();
	}

	public static Map<String, Integer> getDisplayNames(int field, int style) {
		Calendar calendar = Calendar.getInstance();
		Locale locale = loadLocale();
		return calendar.getDisplayNames(field, style, locale);
	}

	/**
	 * Ignores the day of month, so the 31st to the 1st of the next month gives 1.
	 */
	public static int getMonthsBetween(Date fromDate, Date toDate) {
		int yearFrom = fromDate.getYear();
		int yearTo = toDate.getYear();
		int monthFrom = fromDate.getMonth() + 1;
		int monthTo = toDate.getMonth() + 1;
		return monthTo - monthFrom + (yearTo - yearFrom) * 12;
	}

	/**
	 * Elapsed time truncated toward zero, so 23 hours gives 0 and minus 25 hours gives -1.
	 */
	public static int getDaysDiff(Date fromDate, Date toDate) {
		long diff = toDate.getTime() - fromDate.getTime();
		return (int) (diff / 86400000L);
	}

	public static Date addMonths(Date date, int amount) {
		return addField(date, 2, amount);
	}

	public static Date addField(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	public static Date addDays(Date date, int amount) {
		return addField(date, 5, amount);
	}

	/**
	 * Returns the epoch milliseconds of the next H:mm occurrence, not a duration; if that time has
	 * already passed today, field 5 (DATE) moves it to tomorrow. Input without a colon throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public static long getMillisUntil(String hhMm) {
		Calendar calendar = Calendar.getInstance();
		String[] vals = hhMm.split(":");
		int hour = Integer.parseInt(vals[0]);
		int minute = Integer.parseInt(vals[1]);
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(11, hour);
		calendar.set(12, minute);
		calendar.set(13, 0);
		calendar.set(14, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(5, 1);
		}

		return calendar.getTimeInMillis();
	}

	/**
	 * Month is 1-based here because the yyyy-MM-dd pattern reads it that way; a string that
	 * parseDate can't read gives null.
	 */
	public static Date parseYmd(int year, int month, int day) {
		String value = year + "-" + Units.twoDigits(month) + "-" + Units.twoDigits(day);
		return parseDate(value);
	}

	static {
		String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	}
}
