// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the one data set of a pie chart.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    /** A null data set gives an empty pie. */
    public PieData(PieDataSet dataSet) {
        super(dataSet == null ? Collections.<PieDataSet>emptyList() : Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
