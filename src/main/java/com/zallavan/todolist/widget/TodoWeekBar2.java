package com.zallavan.todolist.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.zallavan.todolist.widget.calendarview.WeekBar;

public class TodoWeekBar2 extends WeekBar {

    /**
     * Child marked last; starts at 0, so the first selection clears child 0.
     */
    private int mPreSelectedIndex;

    public TodoWeekBar2(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.todo_week_bar2, this, true);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    /**
     * @param weekStart 周起始
     */
    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekString(i, weekStart));
        }
    }

    /**
     * Rotates the label index. weekStart 1 maps directly; 2 shifts forward, so i = 0 reads item 1
     * and i = 6 wraps to 0; any other value shifts back, so i = 0 reads item 6.
     */
    private String getWeekString(int i, int weekStart) {
        String[] stringArray = getContext().getResources().getStringArray(R.array.week_string_array);
        if (weekStart == 1) {
            return stringArray[i];
        } else if (weekStart == 2) {
            int j = i == 6 ? 0 : ++i;
            return stringArray[j];
        } else {
            int k = i == 0 ? 6 : --i;
            return stringArray[k];
        }
    }

    private static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + .5f);
    }
}
