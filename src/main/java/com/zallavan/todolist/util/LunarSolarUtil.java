package com.zallavan.todolist.util;

import com.zallavan.todolist.model.Lunar;
import com.zallavan.todolist.model.Solar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts between Gregorian dates and the Chinese lunisolar calendar for lunar years 1900 to
 * 2100.
 */
public class LunarSolarUtil {

    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    /**
     * One entry per lunar year from 1900. Bits 0-12: the months in order (a leap month right
     * after its namesake), 1 for 30 days and 0 for 29. Bits 13-16: the leap month's number, 0 if
     * none. Bits 17-22: days from 1 January to the lunar new year. Computed from the new moons
     * and the principal solar terms (ephemeris times, dates in China time).
     */
    private static final int[] YEAR_INFO = {
            0x3d16d2, 0x620752, 0x4c0ea5, 0x38b64a, 0x5c064b, 0x440a9b, 0x30955a, 0x56056a,
            0x400b59, 0x2a5752, 0x500752, 0x3adb25, 0x600b25, 0x480a4b, 0x32b4ab, 0x5802ad,
            0x42056b, 0x2c4b69, 0x520da9, 0x3efd92, 0x640e92, 0x4c0d25, 0x36da4d, 0x5c0a56,
            0x4602b6, 0x2e95b5, 0x5606d4, 0x400ea9, 0x2c5e92, 0x500e92, 0x3acd26, 0x5e052b,
            0x480a57, 0x32b2b6, 0x580b5a, 0x4406d4, 0x2e6ec9, 0x520749, 0x3cf693, 0x620a93,
            0x4c052b, 0x34ca5b, 0x5a0aad, 0x46056a, 0x309b55, 0x560ba4, 0x400b49, 0x2a5a93,
            0x500a95, 0x38f52d, 0x5e0536, 0x480aad, 0x34b5aa, 0x5805b2, 0x420da5, 0x2e7d4a,
            0x540d4a, 0x3d0a95, 0x600a97, 0x4c0556, 0x36cab5, 0x5a0ad5, 0x4606d2, 0x308ea5,
            0x560ea5, 0x40064a, 0x286c97, 0x4e0a9b, 0x3af55a, 0x5e056a, 0x480b69, 0x34b752,
            0x5a0b52, 0x420b25, 0x2c964b, 0x520a4b, 0x3d14ab, 0x6002ad, 0x4a056d, 0x36cb69,
            0x5c0da9, 0x460d92, 0x309d25, 0x560d25, 0x415a4d, 0x640a56, 0x4e02b6, 0x38c5b5,
            0x5e06d5, 0x480ea9, 0x34be92, 0x5a0e92, 0x440d26, 0x2c6a56, 0x500a57, 0x3d14d6,
            0x62035a, 0x4a06d5, 0x36b6c9, 0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b,
            0x2a555a, 0x4e056a, 0x38fb55, 0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d,
            0x2c8aad, 0x500ab5, 0x3d35aa, 0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0d4a, 0x460c95,
            0x30952e, 0x540556, 0x3e0ab5, 0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0725, 0x48064b,
            0x32ac97, 0x560cab, 0x42055a, 0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25,
            0x36da4b, 0x5a0a4b, 0x4404ab, 0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92,
            0x3afd25, 0x5e0d25, 0x480a55, 0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa, 0x520ec9,
            0x3f1e92, 0x620e92, 0x4c0d26, 0x36ca56, 0x5a0a57, 0x440556, 0x2e86d5, 0x540755,
            0x400749, 0x286e93, 0x4e0693, 0x38f52b, 0x5e052b, 0x460a5b, 0x32b55a, 0x58056a,
            0x420b65, 0x2c974a, 0x520b4a, 0x3d1a95, 0x620a95, 0x4a052d, 0x34caad, 0x5a0ab5,
            0x4605aa, 0x2e8ba5, 0x540da5, 0x400d4a, 0x2a7c95, 0x4e0c96, 0x38f94e, 0x5e0556,
            0x480ab5, 0x32b5b2, 0x5806d2, 0x420ea5, 0x2e8e4a, 0x50068b, 0x3b0c97, 0x6004ab,
            0x4a055b, 0x34cad6, 0x5a0b6a, 0x460752, 0x309725, 0x540b45, 0x3e0a8b, 0x28549b,
            0x4e04ab,
    };

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long DAY_MILLIS = 86400000L;

    public static Lunar SolarToLunar(Solar solar) {
        long day = epochDay(solar.solarYear, solar.solarMonth, solar.solarDay);
        int year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, solar.solarYear));
        if (year > MIN_YEAR && day < newYearDay(year)) {
            year--;
        }
        int offset = (int) (day - newYearDay(year));
        Lunar lunar = new Lunar();
        lunar.lunarYear = year;
        int leap = leapMonth(year);
        int count = monthCount(year);
        int i = 0;
        // Past either end of the table the date is kept inside the first or last year.
        offset = Math.max(0, offset);
        while (i < count - 1 && offset >= monthDays(year, i)) {
            offset -= monthDays(year, i);
            i++;
        }
        offset = Math.min(offset, monthDays(year, i) - 1);
        lunar.isLeap = leap > 0 && i == leap;
        lunar.lunarMonth = leap > 0 && i >= leap ? i : i + 1;
        lunar.lunarDay = offset + 1;
        return lunar;
    }

    /**
     * A leap month that the year does not have is read as the plain month, and a day past the
     * month's end as its last day, so a date carried over from another year still lands.
     */
    public static Solar LunarToSolar(Lunar lunar) {
        int year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, lunar.lunarYear));
        int leap = leapMonth(year);
        int index = lunar.lunarMonth - 1;
        if (leap > 0 && (lunar.lunarMonth > leap || (lunar.isLeap && lunar.lunarMonth == leap))) {
            index++;
        }
        long day = newYearDay(year);
        for (int i = 0; i < index; i++) {
            day += monthDays(year, i);
        }
        day += Math.max(1, Math.min(lunar.lunarDay, monthDays(year, index))) - 1;
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis(day * DAY_MILLIS);
        return new Solar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The leap month's number in the lunar year, 0 if it has none.
     */
    public static int leapMonth(int lunarYear) {
        return (YEAR_INFO[lunarYear - MIN_YEAR] >> 13) & 0xf;
    }

    static int monthCount(int lunarYear) {
        return leapMonth(lunarYear) > 0 ? 13 : 12;
    }

    /**
     * Length of the index-th month of the year, counting a leap month as one.
     */
    static int monthDays(int lunarYear, int index) {
        return (YEAR_INFO[lunarYear - MIN_YEAR] >> index & 1) == 1 ? 30 : 29;
    }

    private static long newYearDay(int lunarYear) {
        return epochDay(lunarYear, 1, 1) + (YEAR_INFO[lunarYear - MIN_YEAR] >> 17);
    }

    /**
     * Days from 1970-01-01 to the given Gregorian date.
     */
    private static long epochDay(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis() / DAY_MILLIS;
    }
}
