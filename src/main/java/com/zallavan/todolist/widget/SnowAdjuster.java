/*
 * Draws a fixed-size row of 60 thin cells and lets a touch choose how many are filled: cells left
 * of the touch take the accent colour and the rest are grey. Each down or move event recomputes
 * current from the x position and reports it through onChangeMove. Lifting or cancelling reports
 * the final value through onChangeResult, as setCurrent does. Size comes from the screen width
 * instead of the parent's measure spec, and the constructors set the cell geometry once.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.ViewUtil;

/**
 * 类: 滑动滚动条
 * 滑块每改动一次，对外进行一次汇报
 */
public class SnowAdjuster extends View
{
    private Paint p = new Paint();

    private int viewHeight = (int)(Global.density * 30);
    private int MAX = 60; // 总共格数
    /**
     * Starts at 60 / 10 * 3 = 18 filled cells.
     */
    private int current = MAX / 10 * 3; // 当前选中格数

    private int rectWidth;
    private int rectMargin; // 间距 = x2
    /**
     * Cells fill the whole height, so the offset (viewHeight - rectHeight) / 2 used in drawing and
     * hit-testing is 0.
     */
    private int rectHeight = viewHeight;
    private int leftMargin; // 距离左边间距

    private int viewRealWidth = (int) (Global.windowsWidth - ((Global.density * 20) + (Global.density * 20)));
    /**
     * The cells end at viewWidth, so with leftMargin 0 the last 40 dp of the view stay empty.
     */
    private int viewWidth = (int) (viewRealWidth - ((Global.density * 20) + (Global.density * 20)));

    private OnChangeListener onChangeListener;

    public SnowAdjuster(Context context)
    {
        super(context);
        // Each cell is rectWidth wide and preceded by an equal gap, so 60 cells span 120 widths
        // and rectMargin is the pitch. At 1080 px and density 3: viewRealWidth 960, viewWidth 840,
        // rectWidth 7, rectMargin 14.
        rectWidth = viewWidth / (MAX + MAX);
        rectMargin = rectWidth * 2;
        leftMargin = 0;
    }

    public SnowAdjuster(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        rectWidth = viewWidth / (MAX + MAX);
        rectMargin = rectWidth * 2;
        leftMargin = 0;
    }

    public SnowAdjuster(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        rectWidth = viewWidth / (MAX + MAX);
        rectMargin = rectWidth * 2;
        leftMargin = 0;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 画背景
        p.setColor(getResources().getColor(R.color.transparent));
        canvas.drawRect(0, 0, viewRealWidth, viewHeight, p);

        // 未选中的格子
        p.setColor(getResources().getColor(R.color.grey_1));
        for (int i = current; i < MAX; i++)
        {
            // Cell i spans x from (2i + 1) * rectWidth to (2i + 2) * rectWidth; with rectWidth 7,
            // cell 0 covers 7 to 14 and cell 59 covers 833 to 840.
            int l = (i + 1) * 2;
            canvas.drawRect(leftMargin + (l - 1) * rectWidth,
                    (viewHeight - rectHeight) / 2,
                    (leftMargin + (l) * rectWidth),
                    (viewHeight - rectHeight) / 2 + rectHeight,
                    p);
        }

        // 选中的格子
        p.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));
        for (int i = 0; i < current; i++)
        {
            int l = (i + 1) * 2;
            canvas.drawRect(leftMargin + (l - 1) * rectWidth,
                            (viewHeight - rectHeight) / 2,
                            (leftMargin + (l) * rectWidth),
                            (viewHeight - rectHeight) / 2 + rectHeight,
                    p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // Rounds the touch to the nearest cell boundary: with rectWidth 7, x = 100 gives (100
            // + 7) / 14 = 7 cells and x = 833 gives 60. A touch inside the x range but off the bar
            // vertically leaves current as it was.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 检测按下, 滑动位置
                if (event.getX() > leftMargin &&
                        event.getX() < leftMargin + rectMargin * MAX
                        && event.getY() > (viewHeight - rectHeight) / 2 &&
                        event.getY() < (viewHeight - rectHeight) / 2 + rectHeight)
                    current = (int) ((event.getX() - leftMargin + rectWidth) / rectMargin);
                // At or past the end of the last cell the value pins to MAX, whatever the y
                // position.
                if (event.getX() >= leftMargin + rectMargin * MAX)
                    current = MAX;
                // Anything left of the first cell snaps to 0, whatever the y position.
                if (event.getX() <= leftMargin)
                    current = 0;
                // Reported on every down and move event, even when current did not change.
                if (onChangeListener != null)
                    onChangeListener.onChangeMove(MAX, current);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 判断结束事件结果
                if (onChangeListener != null)
                    onChangeListener.onChangeResult(MAX, current);
                invalidate();
                break;
            default:
                invalidate();
                break;
        }

        // Consuming every event, ACTION_DOWN included, keeps the following move and up events
        // coming to this view.
        return true;
    }

    /**
     * Ignores both measure specs; the view is always viewRealWidth wide and 30 dp high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 固定尺寸
        this.setMeasuredDimension(viewRealWidth, viewHeight);
    }

    public void setCurrent(int current)
    {
        // Not clamped: values above MAX show every cell filled and negative values show none. The
        // value is reported only if a listener is already set.
        this.current = current;
        if (onChangeListener != null)
            onChangeListener.onChangeResult(MAX, current);
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener
    {
        void onChangeResult(int max, int cur); // 作用端结果
        void onChangeMove(int max, int cur); // 作用端滑动时
    }
}
