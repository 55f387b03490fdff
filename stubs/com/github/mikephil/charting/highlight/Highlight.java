// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the chosen value of a tap.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX, mY;

    public Highlight(float x, float y) {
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
