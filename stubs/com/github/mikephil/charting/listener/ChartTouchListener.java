// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the gesture kinds named in OnChartGestureListener.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture {
        SINGLE_TAP, FLING
    }
}
