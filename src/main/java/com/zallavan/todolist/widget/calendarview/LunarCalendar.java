package com.zallavan.todolist.widget.calendarview;

import com.zallavan.todolist.model.Lunar;
import com.zallavan.todolist.model.Solar;
import com.zallavan.todolist.util.LunarSolarUtil;

/**
 * Lunar text of a Gregorian date, through LunarSolarUtil.
 */
public final class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private LunarCalendar() {
    }

    /**
     * The lunar month and day, for example "闰二月初十" or "腊月廿三".
     */
    public static String getLunarTextNoFestival(int year, int month, int day) {
        Lunar lunar = LunarSolarUtil.SolarToLunar(new Solar(year, month, day));
        return monthText(lunar) + dayText(lunar.lunarDay);
    }

    /**
     * The text under a day of the calendar view: the month's name on its first day, else the day.
     */
    static String getLunarText(int year, int month, int day) {
        Lunar lunar = LunarSolarUtil.SolarToLunar(new Solar(year, month, day));
        return lunar.lunarDay == 1 ? monthText(lunar) : dayText(lunar.lunarDay);
    }

    private static String monthText(Lunar lunar) {
        return (lunar.isLeap ? "闰" : "") + MONTHS[lunar.lunarMonth - 1] + "月";
    }

    private static String dayText(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + DIGITS[(day - 1) % 10];
    }
}
