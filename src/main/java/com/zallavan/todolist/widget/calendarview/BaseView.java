/*
 * Holds the state a month or week page shares and paints its days: setup copies sizes and colours
 * from the CalendarView into the paints and loads the days through the subclass's loadItems;
 * onDraw recomputes cell sizes and the text base line, calls onPreviewHook once, then drawDay for
 * each day in order. A tap that stays within touch slop is mapped to a cell index and passed to
 * the CalendarView's onDayClick.
 */
package com.zallavan.todolist.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * What a month page and a week page share: the days, the paints and sizes handed to the
 * painters, and the tap that selects a day.
 */
abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    /**
     * Base line, from the top of a cell, that centres the day text in it.
     */
    protected float mTextBaseLine;

    /**
     * Stays null until setup, and onDraw and onTouchEvent do nothing while it is.
     */
    CalendarView mDelegate;
    int mPosition;
    List<Calendar> mItems = Collections.emptyList();
    private float mDownX;
    private float mDownY;

    BaseView(Context context) {
        super(context);
    }

    void setup(CalendarView delegate, int position) {
        mDelegate = delegate;
        mPosition = position;
        Paint[] dayPaints = {mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint};
        Paint[] lunarPaints = {mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mCurDayLunarTextPaint, mSelectedLunarTextPaint};
        // One colour per state, in the order of the two paint arrays: month text, the same text
        // with its alpha ANDed with 0x66 for days of other months (an opaque colour ends at alpha
        // 0x66), the theme colour for today, and white for the selected day.
        int[] colors = {delegate.mTextColor, delegate.mTextColor & 0x66ffffff, delegate.mSelectedThemeColor, 0xffffffff};
        for (int i = 0; i < dayPaints.length; i++) {
            initTextPaint(dayPaints[i], delegate.mDayTextSize, colors[i]);
            initTextPaint(lunarPaints[i], delegate.mLunarTextSize, colors[i]);
        }
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        refresh();
    }

    private static void initTextPaint(Paint paint, int size, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(color);
    }

    void refresh() {
        mItems = loadItems();
        invalidate();
    }

    abstract List<Calendar> loadItems();

    /**
     * Called once before the days are drawn, after the sizes are known.
     */
    protected abstract void onPreviewHook();

    abstract void drawDay(Canvas canvas, Calendar calendar, int index, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        updateSizes();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // Centres the text vertically in a cell: with a 56 px row, ascent -15 and descent 4, the
        // base line is 28 + 5.5 = 33.5 px.
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            drawDay(canvas, calendar, i, !TextUtils.isEmpty(calendar.getScheme()), mDelegate.isSelected(calendar));
        }
    }

    private void updateSizes() {
        // Cell width comes from this view, a seventh each in whole pixels, while row height comes
        // from the CalendarView attribute.
        mItemWidth = getWidth() / 7;
        mItemHeight = mDelegate.mItemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDelegate == null) {
            return false;
        }
        updateSizes();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Only a tap that moved less than the touch slop on both axes counts, so swipes
            // between pages select nothing.
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop
                    && mItemWidth > 0 && mItemHeight > 0) {
                // Row times seven plus column, the column capped at 6 for taps on the leftover
                // pixels at the right edge. With 100 px cells and 56 px rows, a tap at (350, 120)
                // gives row 2, column 3, index 17; an index past the loaded days is dropped.
                int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
                if (index >= 0 && index < mItems.size()) {
                    mDelegate.onDayClick(mItems.get(index));
                }
                performClick();
            }
        }
        // Returning true for every event keeps the ACTION_UP coming after the ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
