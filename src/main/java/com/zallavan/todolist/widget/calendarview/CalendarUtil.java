package com.zallavan.todolist.widget.calendarview;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date arithmetic of the calendar view. Months run from 1 to 12; a week start is given in
 * java.util.Calendar numbering (1 Sunday, 2 Monday, 7 Saturday).
 */
public final class CalendarUtil {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long DAY_MILLIS = 86400000L;

    private CalendarUtil() {
    }

    public static int getMonthDaysCount(int year, int month) {
        GregorianCalendar calendar = utc(year, month, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * How many days of the previous month fill the first row before the 1st.
     */
    public static int getMonthViewStartDiff(int year, int month, int weekStart) {
        return (utc(year, month, 1).get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    /**
     * How many days of the next month fill the last row after the month's last day.
     */
    public static int getMonthEndDiff(int year, int month, int weekStart) {
        int last = utc(year, month, getMonthDaysCount(year, month)).get(java.util.Calendar.DAY_OF_WEEK);
        return 6 - (last - weekStart + 7) % 7;
    }

    /**
     * Days from 1970-01-01.
     */
    static long toEpochDay(int year, int month, int day) {
        return utc(year, month, day).getTimeInMillis() / DAY_MILLIS;
    }

    static long toEpochDay(Calendar calendar) {
        return toEpochDay(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    static Calendar fromEpochDay(long epochDay) {
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis(epochDay * DAY_MILLIS);
        return new Calendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * Position of the day in a week that begins on weekStart, 0 to 6.
     */
    static int weekIndex(Calendar calendar, int weekStart) {
        long day = toEpochDay(calendar);
        // 1970-01-01 was a Thursday (5 in java.util.Calendar numbering).
        int dayOfWeek = (int) ((day + 4) % 7 + 7) % 7 + 1;
        return (dayOfWeek - weekStart + 7) % 7;
    }

    private static GregorianCalendar utc(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
