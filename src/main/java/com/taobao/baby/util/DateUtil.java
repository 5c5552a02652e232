package com.taobao.baby.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, kept as a long so day arithmetic on epoch milliseconds
     * stays in long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatDateWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    // "yyyy-MM-dd"
    public static String formatDate(Date date) {
        return formatDateWithPattern(date, "yyyy-MM-dd");
    }

    /**
     * Text that fails to parse gives the current time instead of null, so callers can't tell bad
     * input from now.
     */
    public static Date parseDateNow(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static boolean isOlderThanFiveMinutes(long time) {
        // 5 * 60 * 1000 = 300,000 ms; a time in the future never counts as older.
        return System.currentTimeMillis() - time > 5 * 60 * 1000;
    }

    public static String today() {
        return formatDate(new Date());
    }

    // today at 00:00
    public static Date todayDate() {
        return new Date(dayStart(new Date()));
    }

    public static boolean isToday(String day) {
        // A prefix match, so a "yyyy-MM-dd HH:mm:ss" string from today also counts as today.
        return day != null && day.startsWith(today());
    }

    // whole days from the birthday ("yyyy-MM-dd") to the date
    public static long daysSinceDate(String birthday, Date date) {
        Date birth = parseDay(birthday);
        if (birth == null) {
            return 0;
        }
        // Both ends sit at local midnight; rounding absorbs a daylight-saving hour (23 h gives
        // 0.96, which rounds to 1). A date before the birthday gives a negative count.
        return Math.round((dayStart(date) - birth.getTime()) / (double) DAY_MILLIS);
    }

    public static int daysSince(String birthday) {
        return (int) daysSinceDate(birthday, new Date());
    }

    // whole days from the first day to the second (both "yyyy-MM-dd...")
    public static int daysBetweenStrings(String from, String to) {
        Date end = parseDay(to);
        return end == null ? 0 : (int) daysSinceDate(from, end);
    }

    private static Date parseDay(String day) {
        // Only the first 10 characters are parsed, so a trailing time is ignored; shorter or
        // unparsable text gives null.
        if (day == null || day.length() < 10) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    private static long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
