// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a line chart: straight lines through the points, with a dot at each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as one straight path, then filled dots at its points.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mViewPortHandler.valueToPixelX(e.getX()), y = mViewPortHandler.valueToPixelY(e.getY());
                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // The whole line takes the set's first colour, unlike the library, which colours each
            // segment by entry when a set has several colours.
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(ComponentBase.dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            if (!set.isDrawCirclesEnabled())
                continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(mViewPortHandler.valueToPixelX(e.getX()), mViewPortHandler.valueToPixelY(e.getY()),
                        ComponentBase.dp(set.getCircleRadius()), mPaint);
            }
        }
    }
}
