/*
 * Draws each day cell of a week row in a calendar strip: a circle behind the day number, plus an
 * optional ring showing how much of that day is done. The radius is computed in onPreviewHook and
 * shared by every draw method, so the selection disc, the today disc and the progress ring stay
 * concentric and in proportion. Progress comes from a JSON string stored on each Calendar and is
 * drawn as two arcs that together close the ring. The ring paints are built once in the
 * constructor, while the disc and text paints are reconfigured on every text draw.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CalendarScheme;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.zallavan.todolist.widget.calendarview.WeekView;

public class TodoWeekView extends WeekView {
    /**
     * Arc paints for the completed and remaining parts of the progress ring; both are 2dp strokes,
     * so only their colours differ.
     */
    private Paint mProgressPaint = new Paint();
    private Paint mNoneProgressPaint = new Paint();

    public TodoWeekView(Context context) {
        super(context);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(dipToPx(context, 2));
        mProgressPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));

        mNoneProgressPaint.setAntiAlias(true);
        mNoneProgressPaint.setStyle(Paint.Style.STROKE);
        mNoneProgressPaint.setStrokeWidth(dipToPx(context, 2));
        mNoneProgressPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_6));
    }

    /**
     * Shared circle radius in pixels, set in onPreviewHook; it stays 0 until that hook has run.
     */
    private int mRadius;

    /**
     * Disc paint for today's cell when it is not selected; its colour is set in onDrawText.
     */
    protected Paint mUnSelectedTodayPaint = new Paint();

    /**
     * Disc paint for the other unselected days; onDrawText makes it transparent, so these cells
     * show no circle.
     */
    protected Paint mUnSelectedNotTodayPaint = new Paint();

    protected Paint mUnCoTaskNumPaint = new Paint();

    @Override
    protected void onPreviewHook() {
        // Integer division happens before the multiply, so the radius is 4/11 of the shorter cell
        // side, rounded down in steps: an 88px side gives 88/11*4 = 32, and a 100px side gives 9*4
        // = 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        // Filled disc centred in the cell, drawn with mSelectedPaint, whose colour and fill style
        // are set in the selected branch of onDrawText.
        canvas.drawCircle(cx, mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int top = mItemHeight / 2;
        // The ring sits just inside the disc: a radius of 32 gives 30.4, which the cast turns into
        // 30.
        int progressRadius = (int) (mRadius * 0.95);

        // With no scheme text there is no progress data for the day, so nothing is drawn.
        if(TextUtils.isEmpty(calendar.getScheme())){
            return;
        }

        CalendarScheme calendarScheme = JSON.parseObject(calendar.getScheme(), CalendarScheme.class);
        // A percent of -1 marks a day without a progress value; a null parse result also skips
        // drawing.
        if(calendarScheme != null && calendarScheme.getPercent() != -1 ) {
            //progress and none progress
            int sweepAngle = (int) (calendarScheme.getPercent() / 100.0f * 360);
            // The percent maps onto 360 degrees and is truncated: 25 gives 90, and anything below
            // about 0.28 gives 0, which this check treats as no progress.
            if(sweepAngle == 0){
                return;
            }
            // The ring is drawn only while this stored preference is true.
            if(SharedPre.instance().getBooleanDefTrue("set_show_day_progress")) {
                // Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the filled
                // arc at 12 o'clock; a 90 degree sweep ends at 3 o'clock.
                canvas.drawArc(new RectF(cx - progressRadius, top - progressRadius, cx + progressRadius, top + progressRadius),
                        -90, sweepAngle, false, mProgressPaint);
                // The remainder starts where the progress arc ended and sweeps the rest of the
                // circle, for example from 0 through 270 degrees, closing the ring in the second
                // colour.
                canvas.drawArc(new RectF(cx - progressRadius, top - progressRadius, cx + progressRadius, top + progressRadius),
                        -90 + sweepAngle, 360 - sweepAngle, false, mNoneProgressPaint);
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // drawText places digits above their baseline, so moving the baseline 5dp below the centre
        // brings the number roughly to the middle of the disc.
        float top = mItemHeight / 2 + Global.density * 5;
        // mCurDayTextPaint is shared by both branches, so each branch resets every property it
        // relies on; without setFakeBoldText(false) in the else branch, bold text from a selected
        // cell would carry over to today's number.
        if (isSelected) {
            mCurDayTextPaint.setAntiAlias(true);
            mCurDayTextPaint.setStyle(Paint.Style.FILL);
            mCurDayTextPaint.setTextAlign(Paint.Align.CENTER);
            mCurDayTextPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
            mCurDayTextPaint.setFakeBoldText(true);
            mCurDayTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 14));

            mSelectedPaint.setAntiAlias(true);
            mSelectedPaint.setStyle(Paint.Style.FILL);
            mSelectedPaint.setStrokeWidth(2);
            // This also recolours mSelectedPaint for onDrawSelected, which draws with the same
            // paint object.
            mSelectedPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_2));
            canvas.drawCircle(cx, mItemHeight / 2, mRadius, mSelectedPaint);

            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mCurDayTextPaint);
        } else {

                mCurDayTextPaint.setAntiAlias(true);
                mCurDayTextPaint.setStyle(Paint.Style.FILL);
                mCurDayTextPaint.setTextAlign(Paint.Align.CENTER);
                mCurDayTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                mCurDayTextPaint.setFakeBoldText(false);
                mCurDayTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 14));

                mUnSelectedTodayPaint.setAntiAlias(true);
                mUnSelectedTodayPaint.setStyle(Paint.Style.FILL);
            mUnSelectedTodayPaint.setStrokeWidth(0);
                mUnSelectedTodayPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_4));

              mOtherMonthTextPaint.setAntiAlias(true);
              mOtherMonthTextPaint.setStyle(Paint.Style.FILL);
              mOtherMonthTextPaint.setTextAlign(Paint.Align.CENTER);
              mOtherMonthTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_1));
              mOtherMonthTextPaint.setFakeBoldText(false);
              mOtherMonthTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 14));

                mUnSelectedNotTodayPaint.setAntiAlias(true);
                mUnSelectedNotTodayPaint.setStyle(Paint.Style.FILL);
                mUnSelectedNotTodayPaint.setStrokeWidth(2);
                mUnSelectedNotTodayPaint.setColor(ViewUtil.getColor(getContext(), R.color.transparent));

                // Today gets a color_4 disc and the other days a transparent one, so among
                // unselected cells only today stands out.
                canvas.drawCircle(cx, mItemHeight / 2, mRadius, calendar.isCurrentDay() ? mUnSelectedTodayPaint : mUnSelectedNotTodayPaint);

                // Today's number is white; every other day, not just days of another month, uses
                // the grey mOtherMonthTextPaint.
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        top,
                        calendar.isCurrentDay() ? mCurDayTextPaint : mOtherMonthTextPaint);
        }
    }


    /**
     * Converts dp to whole pixels, rounding to the nearest value: 2dp at density 2.75 is 5.5 + 0.5
     * = 6.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
