// Stands in for the chart library com.github.mikephil.charting (not served by any registry): one value at an x position.
package com.github.mikephil.charting.data;

public class Entry {
    private final float mX, mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
