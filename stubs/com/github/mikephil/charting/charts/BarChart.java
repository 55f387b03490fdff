// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a bar chart; its renderer draws the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {
    private BarChartRenderer mRenderer = new BarChartRenderer(this, getAnimator(), getViewPortHandler());

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(BarChartRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    protected float getXPadding() {
        // The bars are always padded by half a bar width. MPAndroidChart pads them this way only
        // after setFitBars(true), and by default it does not pad.
        return mData.getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas);
    }
}
