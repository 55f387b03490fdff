// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a chart on x and y axes. A tap chooses the nearest value (marker, listener); a fling is reported.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private float[] mViewPortOffsets;
    private MarkerView mMarker;
    private Entry mHighlighted;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private final GestureDetector mGestureDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mGestureListener != null && e1 != null)
                    mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /** The axis the data is drawn against. */
    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Kept for its settings; not drawn. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Fixed margins around the data, in pixels; without them the margins fit the axis labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
    }

    // No grid background, dragging or scaling.
    public void setGridBackgroundColor(int color) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    @Override
    public void setData(T data) {
        mHighlighted = null;
        super.setData(data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled)
            return false;
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Chooses the entry whose x lies nearest to the tapped pixel column, among highlightable data sets. */
    private void highlightNearest(float px) {
        if (!mHighlightPerTapEnabled || mData == null)
            return;
        Entry nearest = null;
        for (DataSet<?> set : mData.getDataSets()) {
            for (int i = 0; set.isHighlightEnabled() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // The nearest entry wins at any distance here. MPAndroidChart ignores a tap that
                // is farther from every value than its maximum highlight distance.
                if (nearest == null || Math.abs(mViewPortHandler.valueToPixelX(e.getX()) - px)
                        < Math.abs(mViewPortHandler.valueToPixelX(nearest.getX()) - px))
                    nearest = e;
            }
        }
        // A tap on the value that is already highlighted leaves it highlighted and reports it
        // again. MPAndroidChart clears the highlight in that case and calls onNothingSelected
        // instead.
        mHighlighted = nearest;
        if (mSelectionListener != null) {
            if (nearest != null)
                mSelectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY()));
            else
                mSelectionListener.onNothingSelected();
        }
        invalidate();
    }

    /** Half a bar's width for bar charts, so that the outer bars fit. */
    protected float getXPadding() {
        return 0;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] b = mData.getBounds();
        float pad = getXPadding();
        float xMin = b[0] - pad, xMax = b[1] + pad;
        if (xMax - xMin < 1e-6) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float[] y = mAxisLeft.range(b[2], b[3]);
        float[] o = mViewPortOffsets;
        if (o == null) {
            float margin = getResources().getDisplayMetrics().density * 8;
            o = new float[]{margin + mAxisLeft.labelExtent(mPaint, y[0], y[1], true), margin, margin,
                    margin + mXAxis.labelExtent(mPaint, xMin, xMax, false)};
        }
        RectF content = new RectF(o[0], o[1], getWidth() - o[2], getHeight() - o[3]);
        mViewPortHandler.setChartBounds(content, xMin, xMax, y[0], y[1]);
        mAxisLeft.draw(canvas, mPaint, mViewPortHandler, y[0], y[1]);
        mXAxis.draw(canvas, mPaint, mViewPortHandler, xMin, xMax);
        drawData(canvas);
        if (mMarker != null && mHighlighted != null) {
            mMarker.refreshContent(mHighlighted, new Highlight(mHighlighted.getX(), mHighlighted.getY()));
            mMarker.draw(canvas, mViewPortHandler.valueToPixelX(mHighlighted.getX()),
                    mViewPortHandler.valueToPixelY(mHighlighted.getY()));
        }
    }

    protected abstract void drawData(Canvas canvas);
}
