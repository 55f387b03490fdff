/*
 * Draws a grid-style bar chart on the same widget_bar_chart layout, and follows the same flow as
 * BarChartView. resetData clears the data, addBarData turns each ChartPoint list into a bar data
 * set, and invalidate draws only the first set. Unlike BarChartView, bars are narrower and no
 * values are printed. X labels are trimmed and rotated, the left axis hides its labels, and grid
 * lines on both axes form the grid.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.ChartPoint;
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

public class BarGridChartView extends RelativeLayout {
    private BarChart barChart;
    /**
     * Holds the x-axis labels, indexed by bar x value, and taken from the first series added after
     * a reset.
     */
    private ArrayList<String> labelList;
    private LinkedHashMap<String, ArrayList<BarEntry>> pointListMap;
    private List<BarDataSet> dataSets;
    private BarData barData;
    /**
     * Once a series has supplied labels, this stops later series from appending their own.
     */
    private boolean isLabelListLoad;

    public BarGridChartView(Context context, AttributeSet attrs) {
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
     * A null list is ignored. Each point i becomes BarEntry(i, value), and labels are collected
     * only on the first call after a reset, even when that list is empty.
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
        isLabelListLoad = true;
        pointListMap.put(label, barChartPointList);
        loadDataLine(label, barChartPointList);
    }

    /**
     * This needs dataSets to be allocated. Calling it before any addBarData since construction
     * throws a NullPointerException.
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
        // Bars take half of each one-unit x step, leaving equal gaps for the grid lines between
        // them.
        barData.setBarWidth(0.5f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    private void initChart() {
        // background color
        barChart.setGridBackgroundColor(ViewUtil.getColor(getContext(), R.color.transparent));
        // Dragging, scaling and tap highlighting are off, so the chart only displays data.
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

        // Bars are drawn by RoundBarChartRenderer instead of the library's default renderer.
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

        dataLine.setGradientColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5),
                ViewUtil.getAttrColor(getContext(), R.attr.color_3));
        dataLine.setHighlightEnabled(false);
        dataLine.setHighLightColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));

        // barBorder
        dataLine.setBarBorderWidth(0.0f);
        dataLine.setBarBorderColor(getResources().getColor(R.color.grey_2));
        // Values are not printed on the bars, so the value colour and size set below stay
        // invisible.
        dataLine.setDrawValues(false);
        dataLine.setValueTextColor(getResources().getColor(R.color.grey_4));
        dataLine.setValueTextSize(10f);
    }

    private void initX() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.grey_1));
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        xAxis.setTextSize(8f);
        xAxis.setAvoidFirstLastClipping(false);
        // Asks for about 24 x labels, not forced. The labels are rotated 270 degrees so that many
        // fit as vertical text.
        xAxis.setLabelCount(24, false);
        xAxis.setLabelRotationAngle(270);

        // label text without its last three characters
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The label at the truncated index must exist and have at least three characters;
                // for example, "10:30" becomes "10".
                String l = labelList.get((int) value);
                return l.substring(0, l.length() - 3);
            }
        });
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(1);
        xAxis.setGridColor(ViewUtil.getColor(getContext(), R.color.grey_1));
    }

    private void initY() {
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis axis = barChart.getAxisLeft();
        axis.setDrawAxisLine(true);
        axis.setAxisLineWidth(1);
        axis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));
        // The left axis draws no labels. It forces exactly 13 evenly spaced lines from zero, which
        // become the horizontal rows of the grid.
        axis.setDrawLabels(false);
        axis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_1));
        axis.setTextSize(12f);
        axis.setGranularity(1f);
        axis.setLabelCount(13, true);
        axis.setDrawGridLines(true);
        axis.setGridLineWidth(1);
        axis.setGridColor(getResources().getColor(R.color.grey_1));
        axis.setStartAtZero(true);
    }

    /**
     * Returns the largest y value across all stored series, or 0 when there is none or every value
     * is negative.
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
