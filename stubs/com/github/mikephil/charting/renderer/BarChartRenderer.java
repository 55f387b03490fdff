// Stands in for the chart library com.github.mikephil.charting (not served by any registry): draws a bar chart's bars and their value texts.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws every entry of every set as one gradient-filled rectangle; the animator is never read, so
 * bars do not grow in, unlike the library, which scales them by the animation phase.
 */
public class BarChartRenderer {
    protected BarDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas c) {
        List<BarDataSet> sets = mChart.getBarData().getDataSets();
        for (int i = 0; i < sets.size(); i++)
            drawDataSet(c, sets.get(i), i);
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            RectF bar = getBarRect(dataSet.getEntryForIndex(i));
            setBarPaint(dataSet, bar);
            c.drawRect(bar, mRenderPaint);
        }
    }

    /** The bar's area on the canvas, from zero to its value; the rect is reused by the next call. */
    protected RectF getBarRect(BarEntry e) {
        float half = mChart.getBarData().getBarWidth() / 2;
        mBarRect.set(mViewPortHandler.valueToPixelX(e.getX() - half), mViewPortHandler.valueToPixelY(Math.max(e.getY(), 0)),
                mViewPortHandler.valueToPixelX(e.getX() + half), mViewPortHandler.valueToPixelY(Math.min(e.getY(), 0)));
        return mBarRect;
    }

    /** Fills mRenderPaint with the data set's gradient over the bar. */
    protected void setBarPaint(IBarDataSet dataSet, RectF bar) {
        mRenderPaint.setShader(new LinearGradient(0, bar.bottom, 0, bar.top,
                dataSet.getGradientStartColor(), dataSet.getGradientEndColor(), Shader.TileMode.CLAMP));
    }

    /** Each value's text, above its bar. */
    public void drawValues(Canvas c) {
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : mChart.getBarData().getDataSets()) {
            if (!set.isDrawValuesEnabled())
                continue;
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(ComponentBase.dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // A negative value's text sits 3 dp above the zero line, not below its bar as in
                // the library.
                c.drawText(set.getValueFormatter().getFormattedValue(e.getY()), mViewPortHandler.valueToPixelX(e.getX()),
                        mViewPortHandler.valueToPixelY(Math.max(e.getY(), 0)) - ComponentBase.dp(3), mValuePaint);
            }
        }
    }
}
