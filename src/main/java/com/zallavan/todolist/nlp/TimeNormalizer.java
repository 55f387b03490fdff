package com.zallavan.todolist.nlp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the time expressions in a Chinese task text and resolves each against the current time.
 * An expression is a day (今天/明天/后天/大后天, a weekday such as 周一/星期一/礼拜一 with an optional
 * 这/本/上/下 week, or a month-day date 3月5日/3月5号 with an optional year), then a part of the day
 * (one of the RangeTimeEnum periods), then a clock time (3点, 3点半, 3点15分, 15:30), each part
 * optional. A day alone is an all-day time at midnight; a period alone stands for its
 * RangeTimeEnum hour. Later parts of the day turn 1-11 o'clock into the afternoon hours. A date
 * with no year that has passed this year means next year, a bare weekday the next one from today
 * on, and a time with no day the next time it comes round (on a 12-hour clock when no period is
 * given).
 */
public class TimeNormalizer {
    private static final String NUM = "[零一二两三四五六七八九十]";
    private static final Pattern PATTERN = Pattern.compile(
            "(?:(?<rel>大后天|后天|明天|明日|今天|今日)"
                    + "|(?:(?<wp>这|本|上|下)个?)?(?:周|星期|礼拜)(?<wd>[一二三四五六日天1-7])"
                    + "|(?<!\\d)(?:(?<y>\\d{4})年)?(?<m>\\d{1,2}|" + NUM + "{1,2})月(?<d>\\d{1,2}|" + NUM + "{1,3})[日号])?\\s*"
                    + "(?<p>凌晨|早上|早晨|清晨|上午|中午|下午|傍晚|晚上|夜里|深夜|半夜)?\\s*"
                    + "(?:(?<!\\d)(?<h>\\d{1,2}|" + NUM + "{1,3})(?:[:：](?<mm>[0-5]\\d)|[点时](?:(?<half>半)|(?<mi>\\d{1,2}|" + NUM + "{1,3})分?)?))?");

    private final List<TimeUnit> timeUnits = new ArrayList<>();

    public TimeNormalizer(Context context) {
    }

    public void parse(String text) {
        timeUnits.clear();
        if (NlpStringUtil.isEmpty(text))
            return;
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Matcher m = PATTERN.matcher(text);
        while (m.find()) {
            String expression = m.group().trim();
            // A bare 一点/一时 is "a little"/"a moment" far more often than one o'clock.
            if (expression.isEmpty() || expression.matches("一[点时]"))
                continue;
            TimeUnit unit = resolve(m, now);
            if (unit != null)
                timeUnits.add(unit);
        }
    }

    public TimeUnit[] getTimeUnit() {
        return timeUnits.toArray(new TimeUnit[0]);
    }

    /**
     * Returns null when the expression names no real date or time, such as 2月30日 or 25点.
     */
    private static TimeUnit resolve(Matcher m, Calendar now) {
        Calendar c = (Calendar) now.clone();
        boolean dayGiven = true;
        if (m.group("rel") != null) {
            String rel = m.group("rel");
            c.add(Calendar.DATE, rel.startsWith("大") ? 3 : rel.startsWith("后") ? 2 : rel.startsWith("明") ? 1 : 0);
        } else if (m.group("wd") != null) {
            char ch = m.group("wd").charAt(0);
            int weekday = Character.isDigit(ch) ? ch - '0' : Math.min("一二三四五六日天".indexOf(ch) + 1, 7);
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            String week = m.group("wp");
            c.add(Calendar.DATE, week == null ? (weekday - today + 7) % 7
                    : weekday - today + (week.equals("下") ? 7 : week.equals("上") ? -7 : 0));
        } else if (m.group("m") != null) {
            int month = number(m.group("m"));
            int day = number(m.group("d"));
            if (month < 1 || month > 12)
                return null;
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (m.group("y") != null)
                c.set(Calendar.YEAR, Integer.parseInt(m.group("y")));
            c.set(Calendar.MONTH, month - 1);
            if (day < 1 || day > c.getActualMaximum(Calendar.DAY_OF_MONTH))
                return null;
            c.set(Calendar.DAY_OF_MONTH, day);
            if (m.group("y") == null && c.before(now))
                c.add(Calendar.YEAR, 1);
        } else {
            dayGiven = false;
        }

        RangeTimeEnum period = period(m.group("p"));
        String h = m.group("h");
        if (h == null && period == null) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            return new TimeUnit(c.getTime(), true);
        }
        int hour = period == null ? 0 : period.getHourTime();
        int minute = 0;
        if (h != null) {
            hour = number(h);
            if (m.group("mm") != null)
                minute = Integer.parseInt(m.group("mm"));
            else if (m.group("half") != null)
                minute = 30;
            else if (m.group("mi") != null)
                minute = number(m.group("mi"));
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59)
                return null;
            if (period != null && period.getHourTime() >= 12 && hour < 12)
                hour += 12;
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        if (!dayGiven && c.before(now)) {
            c.add(Calendar.HOUR_OF_DAY, period == null && hour < 12 ? 12 : 24);
            if (c.before(now))
                c.add(Calendar.HOUR_OF_DAY, 12);
        }
        return new TimeUnit(c.getTime(), false);
    }

    private static RangeTimeEnum period(String word) {
        if (word == null)
            return null;
        switch (word) {
            case "凌晨":
                return RangeTimeEnum.day_break;
            case "上午":
                return RangeTimeEnum.morning;
            case "中午":
                return RangeTimeEnum.noon;
            case "下午":
                return RangeTimeEnum.afternoon;
            case "傍晚":
            case "晚上":
                return RangeTimeEnum.night;
            case "夜里":
                return RangeTimeEnum.lateNight;
            case "深夜":
            case "半夜":
                return RangeTimeEnum.midNight;
            case "早上":
            case "早晨":
            case "清晨":
            default:
                return RangeTimeEnum.early_morning;
        }
    }

    /**
     * Arabic digits, or Chinese numerals up to 九十九 (十二, 二十, 二十三, 两, 零五).
     */
    private static int number(String s) {
        if (Character.isDigit(s.charAt(0)))
            return Integer.parseInt(s);
        int ten = s.indexOf('十');
        if (ten < 0) {
            int value = 0;
            for (char ch : s.toCharArray())
                value = value * 10 + digit(ch);
            return value;
        }
        return (ten == 0 ? 1 : digit(s.charAt(0))) * 10 + (ten == s.length() - 1 ? 0 : digit(s.charAt(ten + 1)));
    }

    private static int digit(char ch) {
        return ch == '两' ? 2 : "零一二三四五六七八九".indexOf(ch);
    }
}
