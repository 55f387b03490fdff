// Stands in for the chart library com.github.mikephil.charting (not served by any registry): turns a value into the text drawn for it.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.##").format(value);
    }
}
