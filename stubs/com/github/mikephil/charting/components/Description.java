// Stands in for the chart library com.github.mikephil.charting (not served by any registry): the chart's description text, kept but not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
