package com.zallavan.todolist.widget.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of weekday names above the calendar. A subclass adds one child per weekday; the
 * calendar view tells it the week start and each selected day.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }

    /**
     * A day was selected, by a tap when isClick is true.
     */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /**
     * The week now begins on weekStart (1 Sunday, 2 Monday, 7 Saturday).
     */
    protected void onWeekStartChange(int weekStart) {
    }

    /**
     * The position of the day's weekday in the bar, 0 to 6.
     */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return CalendarUtil.weekIndex(calendar, weekStart);
    }
}
