package com.zallavan.todolist.model;

import java.util.Calendar;

/**
 * A Gregorian date, the counterpart of {@link Lunar}. Months run from 1 to 12.
 */
public class Solar {
    public int solarYear;
    public int solarMonth;
    public int solarDay;

    public Solar(int solarYear, int solarMonth, int solarDay) {
        this.solarYear = solarYear;
        this.solarMonth = solarMonth;
        this.solarDay = solarDay;
    }

    /**
     * Midnight at the start of this date in the default time zone, in milliseconds.
     */
    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(solarYear, solarMonth - 1, solarDay);
        return calendar.getTimeInMillis();
    }
}
