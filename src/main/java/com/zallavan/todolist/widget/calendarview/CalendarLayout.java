/*
 * Reads from its attributes whether it starts expanded, finds the first CalendarView among its
 * descendants after inflation, and moves it between month and week by animating the view's
 * collapse value from 0 to 1 or back. Each animation frame pushes the new collapse into the
 * CalendarView and reports the resulting height to the move listener so the views below can
 * follow.
 */
package com.zallavan.todolist.widget.calendarview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallavan.todolist.R;

/**
 * A vertical layout around a CalendarView that shows it as the whole month (expanded) or as the
 * selected day's week (shrunk), with the views below following its height.
 */
public class CalendarLayout extends LinearLayout {

    private static final int DEFAULT_DURATION = 250;

    private boolean mExpand;
    private CalendarView mCalendarView;
    private ValueAnimator mAnimator;
    private OnCalendarMoveListener mOnCalendarMoveListener;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarLayout);
        // default_status 0 means expanded; any other value starts shrunk.
        mExpand = a.getInt(R.styleable.CalendarLayout_default_status, 0) == 0;
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCalendarView = findCalendarView(this);
        // A layout that starts shrunk puts the calendar straight into week mode at full collapse,
        // without animation.
        if (mCalendarView != null && !mExpand) {
            mCalendarView.setWeekMode(true);
            mCalendarView.setCollapse(1f);
        }
    }

    /**
     * Depth-first search in child order; the first CalendarView found wins, and with none found
     * expand and shrink do nothing.
     */
    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            } else if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isExpand() {
        return mExpand;
    }

    /**
     * Opens the whole month over duration milliseconds.
     */
    public void expand(int duration) {
        if (mExpand || mCalendarView == null) {
            return;
        }
        mExpand = true;
        // Week mode is left before the animation starts, so the month pages are visible while the
        // rows open.
        mCalendarView.setWeekMode(false);
        animateTo(0f, duration);
    }

    /**
     * Folds the month to the selected day's week.
     */
    public void shrink() {
        if (!mExpand || mCalendarView == null) {
            return;
        }
        mExpand = false;
        // Week mode is entered first, but the week pages only become visible once the collapse
        // reaches 1 at the end of the animation.
        mCalendarView.setWeekMode(true);
        animateTo(1f, DEFAULT_DURATION);
    }

    private void animateTo(float collapse, int duration) {
        // A running animation is cancelled and the new one starts from the current collapse, so
        // reversing midway continues from where the rows are.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mCalendarView.getCollapse(), collapse).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCalendarView.setCollapse((Float) animation.getAnimatedValue());
                if (mOnCalendarMoveListener != null) {
                    // Reports the height applyCollapse has just set, so listeners can size the
                    // content below on each frame.
                    mOnCalendarMoveListener.onMove(mCalendarView.getCalendarHeight());
                }
            }
        });
        mAnimator.start();
    }

    public void setOnCalendarMoveListener(OnCalendarMoveListener listener) {
        mOnCalendarMoveListener = listener;
    }

    public interface OnCalendarMoveListener {
        /**
         * The calendar's visible height while it opens or folds.
         */
        void onMove(float viewHeight);
    }
}
