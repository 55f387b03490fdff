// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the entries of one series, with the colours and value text they are drawn with.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> mEntries;
    private int[] mColors = {Color.GRAY};
    private boolean mHighlightEnabled = true;
    private boolean mDrawValues = true;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 10f;
    private ValueFormatter mValueFormatter = new ValueFormatter() {
    };

    public DataSet(List<E> entries, String label) {
        mEntries = entries;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public E getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void clear() {
        mEntries.clear();
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    /** Colours repeat when there are more entries than colours. */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    // Only the left axis is drawn, and a highlight draws no line: these are kept for the callers.
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setHighLightColor(int color) {
    }
}
