// Stands in for the chart library com.github.mikephil.charting (not served by any registry): one bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
