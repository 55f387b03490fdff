/*
 * Replaces the chart library's bar drawing for a data set: each entry's rectangle is drawn as a
 * rounded rectangle, then its lower part is painted over as a plain rectangle, leaving only the
 * top corners round; bars with no height are skipped.
 */
package com.zallavan.todolist.widget;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each bar with a rounded top (as round as the bar is wide) and a square foot.
 */
public class RoundBarChartRenderer extends BarChartRenderer {

    public RoundBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            RectF bar = getBarRect(dataSet.getEntryForIndex(i));
            if (bar.height() <= 0) {
                continue;
            }
            setBarPaint(dataSet, bar);
            // The radius is half the width, capped by the height: a 20 by 50 px bar gets 10, then
            // the rectangle from top plus 10 down squares the lower corners; a 20 by 6 bar gets 6
            // and no square foot.
            float radius = Math.min(bar.width() / 2, bar.height());
            c.drawRoundRect(bar, radius, radius, mRenderPaint);
            if (bar.height() > radius) {
                c.drawRect(bar.left, bar.top + radius, bar.right, bar.bottom, mRenderPaint);
            }
        }
    }
}
