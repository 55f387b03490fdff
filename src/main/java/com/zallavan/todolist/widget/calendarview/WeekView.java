package com.zallavan.todolist.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * One week page: a row of seven days, drawn by a subclass named in the layout.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    List<Calendar> loadItems() {
        return mDelegate.weekItems(mPosition);
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int index, boolean hasScheme, boolean isSelected) {
        int x = index * mItemWidth;
        boolean drawScheme = hasScheme;
        if (isSelected) {
            drawScheme = onDrawSelected(canvas, calendar, x, hasScheme) && hasScheme;
        }
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
        if (drawScheme) {
            onDrawScheme(canvas, calendar, x);
        }
    }

    /**
     * Draws the selected day's background; returns whether its scheme is still drawn.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /**
     * Draws the marks of a day that has a scheme, after its text.
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
