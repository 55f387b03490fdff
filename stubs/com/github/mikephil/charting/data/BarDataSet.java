// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the bars of one series, filled with a gradient.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int mGradientStart = Color.GRAY, mGradientEnd = Color.GRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** The bars run from the start colour at their foot to the end colour at their top. */
    public void setGradientColor(int startColor, int endColor) {
        mGradientStart = startColor;
        mGradientEnd = endColor;
    }

    @Override
    public int getGradientStartColor() {
        return mGradientStart;
    }

    @Override
    public int getGradientEndColor() {
        return mGradientEnd;
    }

    // Legend forms and bar borders are not drawn.
    public void setFormLineWidth(float width) {
    }

    public void setFormSize(float size) {
    }

    public void setBarBorderWidth(float width) {
    }

    public void setBarBorderColor(int color) {
    }
}
