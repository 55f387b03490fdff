/*
 * Draws each day cell as circles and centered text: onDrawSelected paints a circle for the
 * selected day, onDrawText paints a filled circle for today plus the day and lunar text, and
 * onDrawScheme adds a small dot under days whose parsed scheme has a percent. onPreviewHook
 * derives the circle radius from the current cell size, so it runs before the draw methods read
 * mRadius. Paints inherited from MonthView are recolored on each unselected draw depending on
 * whether the day is today, because the same paint objects serve every cell.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CalendarScheme;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.zallavan.todolist.widget.calendarview.MonthView;

public class TodoMonthView extends MonthView {

    /**
     * Shared by the selection circle and the today circle so both have the same size.
     */
    private int mRadius;
    private Paint mProgressPaint = new Paint();
    private Paint mNoneProgressPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private float mCircleRadius;
    private int mPadding;
    private float mPointRadius;

    public TodoMonthView(Context context) {
        super(context);

        mProgressPaint.setAntiAlias(true);//这是个 Paint 对象可以传颜色、线条粗细之类。
        mProgressPaint.setStyle(Paint.Style.STROKE);//绘制的填充模式。
        mProgressPaint.setStrokeWidth(dipToPx(context, 2));
        mProgressPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_4));

        mNoneProgressPaint.setAntiAlias(true);
        mNoneProgressPaint.setStyle(Paint.Style.STROKE);
        mNoneProgressPaint.setStrokeWidth(dipToPx(context, 2));
        mNoneProgressPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(Color.YELLOW);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        //当日圆圈
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_4));

        //绘制 点的
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        // The dot color comes from a saved preference with a default; Color.parseColor throws
        // IllegalArgumentException if the saved string is not a valid color.
        mPointPaint.setColor(Color.parseColor(SharedPre.instance().getString("set_month_point_color", "#fff9fd2d")));

        // Sizes converted to pixels once: circle radius 7 dip, padding 3 dip, dot radius 2 dip.
        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division happens before the multiply: a 110 px side gives 10 * 5 = 50, and so
        // does 120 px, since 120 / 11 is also 10.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // Centered in the cell with the base class's selected paint.
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);

        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        if (TextUtils.isEmpty(calendar.getScheme())) {
            return;
        }

        CalendarScheme calendarScheme = JSON.parseObject(calendar.getScheme(), CalendarScheme.class);
        // A scheme that parses to null draws nothing.
        if (calendarScheme == null) {
            return;
        }

        //底下显示，，百分比点
        boolean showPoint = SharedPre.instance().getBooleanDefTrue("set_month_point_switch");
        if (showPoint) {
            // A percent of -1 means no dot; otherwise it is centered 3 * mPadding (9 dip) above
            // the cell bottom.
            if (calendarScheme.getPercent() != -1) {
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
            }
        }
    }

    /**
     * 绘制文本
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Lifts the day number by a sixth of the cell height; the lunar baseline sits a tenth of
        // the height below the plain baseline.
        int top = y - mItemHeight / 6;

        // The selected branch draws no circle, since onDrawSelected already painted one behind the
        // text.
        if (isSelected) {//设置选中文本style
            mSelectTextPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));//选中字体颜色
            mSelectTextPaint.setFakeBoldText(true);//选中字体加粗
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);//绘制日期数字
            //阴历字体，选中字体颜色
            mSelectedLunarTextPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else {
            if (calendar.isCurrentDay()) {//当日文本
                mCurDayTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                mCurDayTextPaint.setFakeBoldText(true);
                mCurDayLunarTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                // Color restored for today because the other branch sets it to transparent.
                mCurrentDayPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_4));
                mCurMonthTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                mCurMonthTextPaint.setFakeBoldText(true);
                mCurMonthLunarTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                mOtherMonthTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_2));
                mOtherMonthTextPaint.setFakeBoldText(false);
                mOtherMonthLunarTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
            } else {//日期和阴历
                // Transparent, so the circle drawn below leaves non-today cells visibly unchanged.
                mCurrentDayPaint.setColor(ViewUtil.getColor(getContext(), R.color.transparent));
                mCurMonthTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                mCurMonthTextPaint.setFakeBoldText(false);
                mCurMonthLunarTextPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_2));
                mOtherMonthTextPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_7));
                mOtherMonthTextPaint.setFakeBoldText(false);
                mOtherMonthLunarTextPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_7));
            }
            //绘制圆圈
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
            //绘制日期数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            //绘制阴历数字
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Rounds to the nearest pixel: 2 dip at density 1.5 is 3 + 0.5, giving 3.
     */
    private static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + .5f);
    }
}
