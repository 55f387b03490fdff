// Stands in for the chart library com.github.mikephil.charting (not served by any registry): an axis: where its labels and grid lines go, and their look.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean mDrawAxisLine = true, mDrawLabels = true, mDrawGridLines = true;
    protected int mAxisLineColor = Color.GRAY, mGridColor = Color.LTGRAY;
    protected float mAxisLineWidth = 1f, mGridLineWidth = 1f;
    protected DashPathEffect mGridDash;
    protected float mGranularity;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected float mLabelRotation;
    protected ValueFormatter mValueFormatter = new ValueFormatter() {
    };

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    /** In dp. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /** In dp. */
    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new DashPathEffect(new float[]{dp(lineLength), dp(spaceLength)}, phase);
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** With force, exactly count labels spread evenly over the axis; else about count, at steps of whole granularities. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setLabelRotationAngle(float degrees) {
        mLabelRotation = degrees;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The values in [min, max] that get a label and a grid line. */
    protected float[] labelValues(float min, float max) {
        int count = Math.max(mLabelCount, 2);
        float step = mForceLabels ? (max - min) / (count - 1) : (max - min) / count;
        if (!mForceLabels && mGranularity > 0)
            step = Math.max(Math.round(step / mGranularity), 1) * mGranularity;
        if (step <= 0)
            return new float[]{min};
        float first = mForceLabels ? min : (float) Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-4) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++)
            values[i] = first + i * step;
        return values;
    }

    /** How far the labels of [min, max] reach out from the axis, in pixels: 0 when none are drawn. */
    public float labelExtent(Paint paint, float min, float max, boolean across) {
        if (!mEnabled || !mDrawLabels)
            return 0;
        applyText(paint);
        float extent = paint.getTextSize();
        if (across || mLabelRotation != 0) {
            for (float v : labelValues(min, max))
                extent = Math.max(extent, paint.measureText(mValueFormatter.getFormattedValue(v)));
        }
        return extent + dp(4);
    }

    protected void drawLine(Canvas canvas, Paint paint, float x0, float y0, float x1, float y1, boolean grid) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(grid ? mGridColor : mAxisLineColor);
        paint.setStrokeWidth(dp(grid ? mGridLineWidth : mAxisLineWidth));
        paint.setPathEffect(grid ? mGridDash : null);
        canvas.drawLine(x0, y0, x1, y1, paint);
        paint.setPathEffect(null);
    }
}
