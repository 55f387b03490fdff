// Stands in for the chart library com.github.mikephil.charting (not served by any registry): handed to renderers; the charts do not animate.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
