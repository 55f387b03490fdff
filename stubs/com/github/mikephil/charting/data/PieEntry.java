// Stands in for the chart library com.github.mikephil.charting (not served by any registry): one slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label) {
        super(0, value);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
