// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the slices of a pie; labels and values are drawn outside the slices.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    // Slice gaps and value lines are not drawn; text always sits outside the slice.
    public void setSliceSpace(float space) {
    }

    public void setValueLineColor(int color) {
    }

    public void setValueLineWidth(float width) {
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
    }

    public void setXValuePosition(ValuePosition position) {
    }

    public void setYValuePosition(ValuePosition position) {
    }
}
