// Stands in for the chart library com.github.mikephil.charting (not served by any registry): a point, as a marker's offset.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
