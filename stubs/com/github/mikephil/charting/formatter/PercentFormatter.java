// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a pie's value as a percentage (the pie hands it percent values).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    public PercentFormatter(PieChart chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#").format(value) + "%";
    }
}
