/*
 * Wraps an MPAndroidChart bar chart inflated from widget_bar_chart. It converts ChartPoint lists
 * into bar data sets, one set per series. The expected order is resetData, then addBarData for
 * each series, then invalidate. Each point's position in its list becomes its x value. The x-axis
 * labels are taken from the first series added since construction or the last reset. Only the
 * first data set is drawn, using a rounded bar renderer. Values are printed above the bars, and
 * taps, dragging and zooming are switched off.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarChartView extends RelativeLayout {
    private BarChart barChart;
    /**
     * Holds the x-axis labels, indexed by a bar's x value. It is filled only by the first
     * addBarData call after a reset.
     */
    private ArrayList<String> labelList;
    /**
     * Maps each series label to its bar entries, in insertion order. In the shown code, only
     * getMaxY reads it.
     */
    private LinkedHashMap<String, ArrayList<BarEntry>> pointListMap;
    private List<BarDataSet> dataSets;
    private BarData barData;
    /**
     * Set to true once a series has supplied the labels, so that later series reuse those labels
     * instead of appending their own.
     */
    private boolean isLabelListLoad;

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_bar_chart, this);
        barChart = findViewById(R.id.chart);
        initChart();
        initX();
        initY();
    }

    /**
     * This empties the collections but keeps them allocated. Until addBarData runs again,
     * invalidate draws nothing new.
     */
    public void resetData() {
        if (labelList != null)
            labelList.clear();
        if (pointListMap != null)
            pointListMap.clear();
        if (dataSets != null)
            dataSets.clear();
        isLabelListLoad = false;
    }

    /**
     * A null list is ignored, and the collections are created on first use. Point i becomes
     * BarEntry(i, value); for example, [("Mon", 3), ("Tue", 5)] gives (0, 3) and (1, 5), plus the
     * labels Mon and Tue. A repeated series label replaces its map entry, but dataSets still gains
     * another set.
     */
    public void addBarData(String label, List<ChartPoint> pointList) {
        if (pointList == null)
            return;
        if (labelList == null)
            labelList = new ArrayList<>();
        if (pointListMap == null)
            pointListMap = new LinkedHashMap<>();
        if (dataSets == null)
            dataSets = new ArrayList<>();
        ArrayList<BarEntry> barChartPointList = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            String l = pointList.get(i).getLabel();
            float v = pointList.get(i).getValue();
            barChartPointList.add(new BarEntry(i, v));
            if (!isLabelListLoad)
                labelList.add(l);
        }
        // This is set even when the list is empty, so an empty first series leaves labelList
        // empty, and later series add no labels.
        isLabelListLoad = true;
        pointListMap.put(label, barChartPointList);
        loadDataLine(label, barChartPointList);
    }

    /**
     * This is public, but it needs dataSets to exist; called before any addBarData since
     * construction, dataSets.add throws a NullPointerException.
     */
    public void loadDataLine(String label, ArrayList<BarEntry> barChartPointList) {
        BarDataSet dataSet = new BarDataSet(barChartPointList, label);
        initDataLine(dataSet);
        dataSets.add(dataSet);
    }

    @Override
    public void invalidate() {
        // Only the first data set is drawn. Nothing happens while no data has been added since
        // construction or the last reset.
        if (dataSets == null || dataSets.isEmpty())
            return;
        barData = new BarData(dataSets.get(0));
        // The bar width is given in x units. Entries are one unit apart, so 0.7 leaves a gap of
        // 0.3 between bars.
        barData.setBarWidth(0.7f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    private void initChart() {
        // background color
        barChart.setGridBackgroundColor(ViewUtil.getColor(getContext(), R.color.transparent));
        // Dragging, scaling and tap highlighting are all disabled, so the chart is display-only.
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setHighlightPerTapEnabled(false);
        //animation
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);
        barChart.setNoDataText("No Data");
        barChart.setNoDataTextColor(ViewUtil.getColor(getContext(), R.color.grey_1));
        // description
        Description description = new Description();
        description.setEnabled(false);
        description.setTextColor(getResources().getColor(R.color.grey_2));
        barChart.setDescription(description);

        // Replaces the chart's default bar renderer with RoundBarChartRenderer, built from the
        // chart's own animator and viewport handler.
        RoundBarChartRenderer renderer = new RoundBarChartRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler());
        barChart.setRenderer(renderer);

        // legend
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ViewUtil.getColor(getContext(), R.color.transparent));
        legend.setTextSize(10);
    }

    private void initDataLine(BarDataSet dataLine) {
        dataLine.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataLine.setFormLineWidth(1f);
        dataLine.setFormSize(1.f);

        // Bars use a gradient from the theme colour color_5 to color_3, both resolved from theme
        // attributes.
        dataLine.setGradientColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5),
                ViewUtil.getAttrColor(getContext(), R.attr.color_3));
        dataLine.setHighlightEnabled(false);
        dataLine.setHighLightColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));

        // barBorder
        dataLine.setBarBorderWidth(0.0f);
        dataLine.setBarBorderColor(getResources().getColor(R.color.grey_2));
        dataLine.setDrawValues(true);
        dataLine.setValueTextColor(getResources().getColor(R.color.grey_4));
        dataLine.setValueTextSize(9f);

        dataLine.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Every value drawn above a bar passes through Util.float2.
                return Util.float2(value);
            }
        });
    }

    private void initX() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_4));
        xAxis.setTextSize(9f);
        xAxis.setAvoidFirstLastClipping(false);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an axis value to a label by truncating it to an int index; for example,
                // with labels [Mon, Tue], 1.0 gives Tue. A value of 2, or a null list, is logged
                // and falls back to the library's default text.
                if (labelList != null && labelList.size() > value) {
                    return labelList.get((int) value);
                } else {
                    String g = String.valueOf(labelList);
                    LogHelper.e(BarChartView.class, "getFormattedValue labelList = " + g + " value = " + (int) value);
                    return super.getFormattedValue(value);
                }

            }
        });

        // Vertical grid lines are off, so the grid width, colour and dash settings below have no
        // visible effect unless this is turned on.
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(1);
        xAxis.setGridColor(ViewUtil.getColor(getContext(), R.color.grey_0));
        xAxis.enableGridDashedLine(10.f, 10.f, 0.f);
    }

    private void initY() {
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis axis = barChart.getAxisLeft();
        axis.setDrawAxisLine(false);
        axis.setAxisLineWidth(1);
        axis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));
        axis.setDrawLabels(true);
        axis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        axis.setTextSize(8f);
        // With a granularity of 1, the labels on the left axis step by at least 1. The axis starts
        // at zero, so bars grow from a zero baseline.
        axis.setGranularity(1f);
        axis.setDrawGridLines(true);
        axis.setGridLineWidth(1);
        axis.setGridColor(getResources().getColor(R.color.grey_0));
        axis.enableGridDashedLine(10.f, 10.f, 0.f);
        axis.setStartAtZero(true);
    }

    /**
     * Returns the largest y value across all stored series. Because it starts from 0, an empty map
     * or all-negative values give 0.
     */
    private float getMaxY() {
        float max = 0;
        if (pointListMap != null) {
            for (Map.Entry<String, ArrayList<BarEntry>> pointList : pointListMap.entrySet()) {
                for (BarEntry point : pointList.getValue()) {
                    if (point.getY() > max)
                        max = point.getY();
                }
            }
        }
        return max;
    }
}
