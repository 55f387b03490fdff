// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the x axis, drawn below the data with labels at whole x values.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    public XAxis() {
        mGranularity = 1f;
    }

    // The axis is always drawn at the bottom, and labels are not moved away from the edges.
    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public void draw(Canvas canvas, Paint paint, ViewPortHandler viewPort, float min, float max) {
        if (!mEnabled)
            return;
        RectF r = viewPort.getContentRect();
        for (float v : labelValues(min, max)) {
            float x = viewPort.valueToPixelX(v);
            if (mDrawGridLines)
                drawLine(canvas, paint, x, r.top, x, r.bottom, true);
            if (mDrawLabels) {
                applyText(paint).setTextAlign(mLabelRotation == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
                String text = mValueFormatter.getFormattedValue(v);
                float y = r.bottom + dp(4);
                canvas.save();
                canvas.rotate(mLabelRotation, x, y);
                canvas.drawText(text, x, mLabelRotation == 0 ? y + paint.getTextSize() : y + paint.getTextSize() / 3, paint);
                canvas.restore();
            }
        }
        if (mDrawAxisLine)
            drawLine(canvas, paint, r.left, r.bottom, r.right, r.bottom, false);
    }
}
