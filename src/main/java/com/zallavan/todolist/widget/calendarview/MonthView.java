package com.zallavan.todolist.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * One month page: six rows of seven days, drawn by a subclass named in the layout.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    List<Calendar> loadItems() {
        return mDelegate.monthItems(mPosition);
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int index, boolean hasScheme, boolean isSelected) {
        int x = index % 7 * mItemWidth;
        int y = index / 7 * mItemHeight;
        boolean drawScheme = hasScheme;
        if (isSelected) {
            drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme;
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        if (drawScheme) {
            onDrawScheme(canvas, calendar, x, y);
        }
    }

    /**
     * Draws the selected day's background; returns whether its scheme is still drawn.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * Draws the marks of a day that has a scheme, after its text.
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
