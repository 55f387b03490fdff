// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the area the data is drawn in, and the value ranges that map onto it.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public RectF getContentRect() {
        return mContentRect;
    }

    /** The chart sets this before each draw; each range must not be empty. */
    public void setChartBounds(RectF content, float xMin, float xMax, float yMin, float yMax) {
        mContentRect.set(content);
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin;
        mYMax = yMax;
    }

    public float valueToPixelX(float x) {
        return mContentRect.left + (x - mXMin) / (mXMax - mXMin) * mContentRect.width();
    }

    public float valueToPixelY(float y) {
        return mContentRect.bottom - (y - mYMin) / (mYMax - mYMin) * mContentRect.height();
    }
}
