// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a pie of plain slices (a ring with a hole), texts outside the slices, the legend below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues, mDrawEntryLabels = true, mDrawHole = true;
    private float mHoleRadius = 50f, mRotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are then handed to the formatter as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    // Not drawn: centre text, the translucent ring, rotation by touch; entry labels share the value text's look.
    public void setCenterText(CharSequence text) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        Legend legend = getLegend();
        float legendSize = ComponentBase.dp(legend.getTextSize());
        float bottom = getHeight() - (legend.isEnabled() ? legendSize * 2 : 0);
        float textSize = ComponentBase.dp(set.getValueTextSize());
        boolean texts = mDrawEntryLabels || set.isDrawValuesEnabled();
        float radius = Math.min(getWidth(), bottom) / 2f - (texts ? textSize * 3 : ComponentBase.dp(4));
        float cx = getWidth() / 2f, cy = bottom / 2f;
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++)
            total += set.getEntryForIndex(i).getY();
        if (radius <= 0 || total <= 0)
            return;
        float hole = mDrawHole ? radius * mHoleRadius / 100 : 0;
        float ringRadius = (radius + hole) / 2;
        RectF oval = new RectF(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getY(), sweep = 360f * value / total;
            // A stroke as wide as the ring draws a slice of it; without a hole the ring reaches the centre.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius - hole);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, false, mPaint);
            if (texts && value > 0) {
                String text = (mDrawEntryLabels ? set.getEntryForIndex(i).getLabel() + " " : "")
                        + (set.isDrawValuesEnabled() ? set.getValueFormatter().getFormattedValue(mUsePercentValues ? value * 100 / total : value) : "");
                double middle = Math.toRadians(angle + sweep / 2);
                float tx = cx + (float) Math.cos(middle) * (radius + textSize / 2);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(textSize);
                mPaint.setTextAlign(tx >= cx ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text.trim(), tx, cy + (float) Math.sin(middle) * (radius + textSize) + textSize / 3, mPaint);
            }
            angle += sweep;
        }
        if (legend.isEnabled())
            drawLegend(canvas, set, legend, getHeight() - legendSize);
    }

    /** One centred row: a square of each slice's colour, then its label. */
    private void drawLegend(Canvas canvas, PieDataSet set, Legend legend, float baseline) {
        legend.applyText(mPaint).setTextAlign(Paint.Align.LEFT);
        float size = mPaint.getTextSize(), width = 0;
        for (int i = 0; i < set.getEntryCount(); i++)
            width += size * 2.5f + mPaint.measureText(set.getEntryForIndex(i).getLabel());
        float x = (getWidth() - width) / 2;
        for (int i = 0; i < set.getEntryCount(); i++) {
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, mPaint);
            legend.applyText(mPaint);
            String label = set.getEntryForIndex(i).getLabel();
            canvas.drawText(label, x + size * 1.2f, baseline, mPaint);
            x += size * 2.5f + mPaint.measureText(label);
        }
    }
}
