// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a y axis: its range, and its labels and grid lines beside the data.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    private boolean mStartAtZero;
    private Float mAxisMinimum, mAxisMaximum;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    // No separate zero line is drawn.
    public void setDrawZeroLine(boolean enabled) {
    }

    /** {min, max} of the axis for data in [dataMin, dataMax]: fixed ends stay, free ones get a tenth of room. */
    public float[] range(float dataMin, float dataMax) {
        float min = mAxisMinimum != null ? mAxisMinimum : mStartAtZero ? Math.min(0, dataMin) : dataMin;
        float max = mAxisMaximum != null ? mAxisMaximum : dataMax;
        float space = (max - min) / 10;
        if (mAxisMinimum == null && !mStartAtZero)
            min -= space;
        if (mAxisMaximum == null)
            max += space;
        return max - min > 1e-6 ? new float[]{min, max} : new float[]{min, min + 1};
    }

    public void draw(Canvas canvas, Paint paint, ViewPortHandler viewPort, float min, float max) {
        if (!mEnabled)
            return;
        RectF r = viewPort.getContentRect();
        for (float v : labelValues(min, max)) {
            float y = viewPort.valueToPixelY(v);
            if (mDrawGridLines)
                drawLine(canvas, paint, r.left, y, r.right, y, true);
            if (mDrawLabels) {
                applyText(paint).setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mValueFormatter.getFormattedValue(v), r.left - dp(4), y + paint.getTextSize() / 3, paint);
            }
        }
        if (mDrawAxisLine)
            drawLine(canvas, paint, r.left, r.top, r.left, r.bottom, false);
    }
}
