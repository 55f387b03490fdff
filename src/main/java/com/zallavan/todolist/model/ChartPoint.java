package com.zallavan.todolist.model;

/**
 * One point of a chart: a label (a day as yyyy-MM-dd for the local counts) and its value.
 */
public class ChartPoint {
    private String label;
    private float value;

    public ChartPoint() {
    }

    public ChartPoint(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
