// Stands in for the chart library com.github.mikephil.charting (not served by any registry): what a bar renderer reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getGradientStartColor();

    int getGradientEndColor();
}
