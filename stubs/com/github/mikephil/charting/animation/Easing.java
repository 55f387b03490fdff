// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the easing curves the app names; no animation runs.
package com.github.mikephil.charting.animation;

public enum Easing {
    Linear, EaseInOutQuad
}
