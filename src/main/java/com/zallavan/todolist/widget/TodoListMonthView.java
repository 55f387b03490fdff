/*
 * Draws each day cell of the month grid as a bordered box holding the day number, the lunar text
 * and a stack of task rows parsed from the day's scheme JSON. onPreviewHook loads the category
 * list that onDrawScheme needs when rows are colored by category. onDrawText draws the border,
 * date, today circle and selection outline, and onDrawScheme fills the space below the lunar text
 * with task rows. The paints are fields reused for every cell and row, so each color and
 * strike-through flag is set again before every draw, as chosen by preferences read through
 * SharedPre.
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
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.zallavan.todolist.widget.calendarview.MonthView;

import java.util.List;

public class TodoListMonthView extends MonthView {

    private Paint mStrokeRectPaint = new Paint();
    private Paint mTodayCirPaint = new Paint();
    private Paint mSelectStrokeRectPaint = new Paint();
    private Paint mTaskContentPaint = new Paint();
    private Paint mRectPaint = new Paint();
    /**
     * One dip in whole pixels; every offset and size in this view is a multiple of it.
     */
    private int mPadding = dipToPx(getContext(), 1);

    private List<CategoryList> categoryLists;

    /**
     * Baselines measured from the cell top: the day number at 18 dip and the lunar text at 30 dip.
     * Field initializers run in order, so mPadding is already set here.
     */
    float monthTextBot2Top = mPadding * 18;
    float lunarTextBot2Top = mPadding * 30;

    public TodoListMonthView(Context context) {
        super(context);
        mStrokeRectPaint.setStyle(Paint.Style.STROKE);
        mStrokeRectPaint.setStrokeWidth(1);
        mStrokeRectPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_1));

        mSelectStrokeRectPaint.setStyle(Paint.Style.STROKE);
        mSelectStrokeRectPaint.setStrokeWidth(3);
        mSelectStrokeRectPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));

        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));

        mTodayCirPaint.setAntiAlias(true);
        mTodayCirPaint.setStyle(Paint.Style.FILL);
        mTodayCirPaint.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_2));

        mTaskContentPaint.setAntiAlias(true);
        mTaskContentPaint.setStyle(Paint.Style.FILL);
        mTaskContentPaint.setTextSize(dipToPx(context, 8));
        mTaskContentPaint.setTextAlign(Paint.Align.LEFT);

        mTaskContentPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_6));
    }


    @Override
    protected void onPreviewHook() {
        // Cached once per preview so rows don't fetch it repeatedly; when it is null or empty,
        // category mode falls back to grey rows.
        categoryLists = ViewUtil.getCategoryLists();
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Cells with no scheme string, or with a scheme holding no tasks, draw no rows.
        if (TextUtils.isEmpty(calendar.getScheme())) {
            return;
        }
        CalendarScheme scheme = JSON.parseObject(calendar.getScheme(), CalendarScheme.class);
        if (scheme == null || scheme.getTaskContentList() == null || scheme.getTaskContentList().size() == 0) {
            return;
        }

        // Task rows start 9 dip below the lunar text baseline.
        float top = y + lunarTextBot2Top + mPadding * 9;

        float rectHeight = mPadding * 12;
        float hSpace = mPadding;//矩形间隔
        float rxSpace = mPadding;//矩形左右距离
        float textX = 0.7f * mPadding;//文字离开矩形左边距离

        float sTaskTextWidth = mItemWidth - 2 * rxSpace - textX;//文本可显示宽度

        // Rows that fit between top and the cell bottom, truncated. Example with density 3
        // (mPadding 3): top is y + 117, a row plus gap is 39, so a 300 px cell fits (300 - 117) /
        // 39 = 4 rows.
        int showCount = (int) ((mItemHeight - top + y) / (rectHeight + hSpace));//格子内可容纳的条数
        int showTest = scheme.getTaskContentList().size();
        if (showTest > showCount) {
            showTest = showCount;//最多显示几条
        }
        // A cell too short for one row gives showCount 0 or less; one row is still drawn and may
        // spill past the cell.
        if (showTest <= 0) {//显示内容为负，至少显示一条
            showTest = 1;
        }

        for (int i = 0; i < showTest; i++) {
            float rectY = top + i * (rectHeight + hSpace);//矩形top值
            // Baseline at 74% of the row height, so the 8 dip text sits inside the rectangle.
            float textBase = rectY + (1f * rectHeight - 0.26f * rectHeight);//基线
            boolean collectShowLast = SharedPre.instance().getBooleanDefTrue("set_last_show_surplus");
            // The last visible row becomes a counter when tasks overflow and the preference allows
            // it. The count includes the replaced row: 6 tasks with 4 rows shows three tasks and
            // "+3". i > 0 keeps a lone row from becoming a counter.
            if (i > 0 && i >= (showCount - 1) && scheme.getTaskContentList().size() > showCount && collectShowLast) {//如果超出长度
                String surplus = "+" + (scheme.getTaskContentList().size() - showCount + 1);
                mTaskContentPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_6));
                // The shared paint may still carry strike-through from an earlier completed row,
                // so it is cleared.
                mTaskContentPaint.setFlags(mTaskContentPaint.getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                canvas.drawText(String.valueOf(surplus), x + 4 * textX, textBase, mTaskContentPaint);
            } else {
                // Mode 0 colors rows by the task's assess value; any other mode uses the task's
                // category color.
                int listRectColorMode = SharedPre.instance().getInt("set_month_view_rect_color");
                int assess = scheme.getTaskContentList().get(i).getSnowAssess();
                // An assess of -1 draws no rectangle, only grey text.
                if (assess != -1) {
                    if (listRectColorMode == 0) {
                        // Below 5 is grey, 5 to 8 orange, 9 and above red.
                        if (assess < 5) {
                            mRectPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_1));
                        } else if (assess < 9) {
                            mRectPaint.setColor(ViewUtil.getColor(getContext(), R.color.orange_3));
                        } else {
                            mRectPaint.setColor(ViewUtil.getColor(getContext(), R.color.red_3));
                        }
                        mTaskContentPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_6));
                    } else {
                        // Looked up by the task's standby int; Color.parseColor throws
                        // IllegalArgumentException if the stored string is not a valid color.
                        if (categoryLists != null && categoryLists.size() > 0 && !TextUtils.isEmpty(ViewUtil.getCategoryColor(categoryLists, scheme.getTaskContentList().get(i).getStandbyInt1()))) {
                            mRectPaint.setColor(Color.parseColor(ViewUtil.getCategoryColor(categoryLists, scheme.getTaskContentList().get(i).getStandbyInt1())));
                            mTaskContentPaint.setColor(ViewUtil.getColor(getContext(), R.color.white));
                        } else {
                            mRectPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_1));
                            mTaskContentPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_6));
                        }
                    }
                    canvas.drawRect(x + rxSpace, rectY, x + mItemWidth - rxSpace, rectY + rectHeight, mRectPaint);//绘制矩形
                } else {
                    mTaskContentPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_6));
                }
                //添加删除线
                boolean collectShowDeleteLine = SharedPre.instance().getBooleanDefTrue("set_month_view_show_delete_line");
                // Set or cleared on every row because the paint is shared across rows and cells.
                if (scheme.getTaskContentList().get(i).isComplete() && collectShowDeleteLine) {//如果完成任务，并且设置中是否显示删除线
                    mTaskContentPaint.setFlags(mTaskContentPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//给paint添加删除线
                } else {
                    mTaskContentPaint.setFlags(mTaskContentPaint.getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                // Text is cut to the row width minus margins rather than clipped by the canvas.
                canvas.drawText(limitContent(mTaskContentPaint, sTaskTextWidth, scheme.getTaskContentList().get(i).getTaskContent()), x + 4 * textX, textBase, mTaskContentPaint);
            }
        }
    }

    /**
     * Returns the longest prefix of content that fits in showEnableLength pixels, measured from
     * the start by breakText; content that fits is returned whole, and null becomes an empty
     * string.
     */
    private String limitContent(Paint paint, float showEnableLength, String content) {
        if (!TextUtils.isEmpty(content)) {
            paint.setSubpixelText(true);
            float expectedLength = paint.measureText(content);
            if (expectedLength > showEnableLength) {
                content = content.substring(0, paint.breakText(content, true, showEnableLength, null));
            }
        }

        if (content == null) {
            content = "";
        }
        return content;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;//中心点x
        int cy = mItemHeight / 2;

        int top = y;
        canvas.drawRect(x, top, x + mItemWidth, top + mItemHeight, mStrokeRectPaint);

        // Inherited text paints are reset on every call, so the size and color used here do not
        // depend on what was set before.
        mCurMonthTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_6));
        mCurMonthTextPaint.setTextSize(dipToPx(getContext(), 12));
        mCurMonthTextPaint.setFakeBoldText(false);
        mCurMonthLunarTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_3));
        mCurMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 8));
        mOtherMonthTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 12));
        mOtherMonthTextPaint.setFakeBoldText(false);
        mOtherMonthLunarTextPaint.setColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        mOtherMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 8));

        if (calendar.isCurrentDay()) {
            // Today's filled circle is centered 2 dip below the day baseline with radius 15 dip,
            // drawn before the text so the number sits on top.
            canvas.drawCircle(cx, top + monthTextBot2Top + 2 * mPadding, monthTextBot2Top - 3 * mPadding, mTodayCirPaint);
        }

        canvas.drawText(String.valueOf(calendar.getDay()), cx, top + monthTextBot2Top, calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        canvas.drawText(calendar.getLunar(), cx, top + lunarTextBot2Top, calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

        if (isSelected) {
            // The selection outline is inset 1 dip so it shows inside the grey border instead of
            // over it.
            canvas.drawRect(x + mPadding, y + mPadding, x + mItemWidth - mPadding, y + mItemHeight - mPadding, mSelectStrokeRectPaint);
        }
    }

    /**
     * Rounds to the nearest pixel: 8 dip at density 2.75 is 22 + 0.5, giving 22.
     */
    private static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + .5f);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

}
