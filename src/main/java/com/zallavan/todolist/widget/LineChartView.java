/*
 * Wraps an MPAndroidChart LineChart, turning lists of ChartPoint into chart entries and drawing
 * them with shared styling. The constructor inflates the layout, then configures the chart, the X
 * axis and the left Y axis. Callers add series through addLineData, which fills labelList,
 * pointListMap and dataSets, and must then call invalidate to push the data to the chart.
 * resetData empties that state so a new round of series can be added. X values are list indexes,
 * which the axis formatter maps back to the labels of the first series.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.util.ViewUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineChartView extends RelativeLayout {

    private LineChart lineChart;
    /**
     * Marker shown on tap; it is created in initChart and is given the label list and point map
     * once data arrives.
     */
    private ChartMakerView chartMakerView;
    private LineData lineData;

    /**
     * X-axis labels, filled only from the first series added after a reset; index i holds the
     * label for entry x = i.
     */
    private ArrayList<String> labelList;
    /**
     * Series entries keyed by line name in insertion order; both the marker and getMinY read them.
     */
    private LinkedHashMap<String, ArrayList<Entry>> pointListMap;
    /**
     * Every data set built so far; invalidate draws only the first one.
     */
    private List<LineDataSet> dataSets;
    
    /**
     * True once labelList has been filled, so later series reuse those labels instead of appending
     * more.
     */
    private boolean isLabelListLoad;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_line_chart, this);
        lineChart = (LineChart) findViewById(R.id.chart);

        initChart();
        initX();
        initY();
    }

    /**
     * The collections are cleared in place rather than replaced, and the next addLineData reloads
     * labels. The chart itself is not touched until data is set again through invalidate.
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
     * A null list is ignored. Each point becomes Entry(i, value), so series line up by position,
     * not by label: two 7-point series both use x 0 to 6 with the first series' labels. A repeated
     * key replaces its map entry, while loadDataLine still appends another data set.
     */
    public void addLineData(String key, List<ChartPoint> pointModels) {

        if (pointModels == null)
            return;

        if (labelList == null)
            labelList = new ArrayList<>();
        if (pointListMap == null)
            pointListMap = new LinkedHashMap<>();
        if (dataSets == null)
            dataSets = new ArrayList<>();

        ArrayList<Entry> pointList = new ArrayList<>();
        for (int i = 0; i < pointModels.size(); i++) {
            String labelStr = pointModels.get(i).getLabel();
            float valueFloat = pointModels.get(i).getValue();
            pointList.add(new Entry(i, valueFloat));
            if (!isLabelListLoad)
                labelList.add(labelStr);
        }

        pointListMap.put(key, pointList);
        // The marker gets the label list, and is set on the chart again, only once per reset.
        if (!isLabelListLoad) {
            chartMakerView.setKeyList(labelList);
            lineChart.setMarker(chartMakerView);
            isLabelListLoad = true;
        }

        loadDataLine(key, pointList);

    }

    /**
     * This needs addLineData to have created labelList and dataSets first; called directly on a
     * fresh view, labelList.size() throws NullPointerException.
     */
    public void loadDataLine(String lineName, ArrayList<Entry> entryList) {

        LineDataSet dataSet = new LineDataSet(entryList, lineName);
        initDataLine(dataSet);

        // With fewer than 7 labels, the axis label count is set to one less than the number of
        // labels, unforced; 5 labels give a count of 4. With 7 or more, the count is left as it
        // was.
        if (labelList.size() < 7)
            lineChart.getXAxis().setLabelCount(labelList.size() - 1, false);

        dataSets.add(dataSet);

        // getMinY covers every series in pointListMap, including the new one. Start-at-zero is
        // turned on only when that minimum is at least 10: a minimum of 12 starts at zero, a
        // minimum of 3 does not.
        float min = getMinY();
        lineChart.getAxisLeft().setStartAtZero(min >= 10);

    }

    @Override
    public void invalidate() {
        // dataSets is null or empty until a line is added, so nothing happens here until then. Only
        // the first data set is drawn. This override does not call super.invalidate.
        if (dataSets != null && !dataSets.isEmpty()) {
            chartMakerView.setPointListMap(pointListMap);

            lineData = new LineData(dataSets.get(0));
            lineChart.setData(lineData);
            lineChart.invalidate();
        }
    }

    /**
     * Dragging and scaling are off, but touch and tap highlighting stay on so a tap can show the
     * marker. The Y animation is requested once, here, at construction.
     */
    private void initChart() {
        lineChart.setGridBackgroundColor(ViewUtil.getColor(getContext(), R.color.transparent));
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.animateY(1500);

        lineChart.setNoDataText("No Data");
        lineChart.setNoDataTextColor(ViewUtil.getColor(getContext(), R.color.grey_1));

        Description description = new Description();
        description.setEnabled(false);
        description.setTextColor(getResources().getColor(R.color.grey_2));

        lineChart.setDescription(description);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ViewUtil.getColor(getContext(), R.color.transparent));
        legend.setTextSize(10);

        // The marker exists before any data, so addLineData can hand it labels later.
        chartMakerView = new ChartMakerView(getContext(), R.layout.widget_makerview);
        lineChart.setMarker(chartMakerView);

    }

    private void initDataLine(LineDataSet dataSetLine) {
        dataSetLine.setAxisDependency(YAxis.AxisDependency.LEFT);//axisLeft
        dataSetLine.setLineWidth(2f);
        dataSetLine.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));

        dataSetLine.setHighlightEnabled(true);
        dataSetLine.setHighLightColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));

        dataSetLine.setDrawCircles(true);
        dataSetLine.setCircleColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        dataSetLine.setCircleRadius(2.5f);
        dataSetLine.setDrawCircleHole(false);
        dataSetLine.setCircleHoleRadius(1f);
        dataSetLine.setCircleHoleColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));

        dataSetLine.setDrawFilled(true);
        dataSetLine.setFillDrawable(getContext().getDrawable(R.drawable.green_chart_gradient));

        dataSetLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSetLine.setDrawValues(false);
        dataSetLine.setValueTextColor(getResources().getColor(R.color.grey_4));
        dataSetLine.setValueTextSize(10f);
    }

    /**
     * Labels sit at the bottom; the formatter below turns an x value into the matching labelList
     * text.
     */
    private void initX() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));

        xAxis.setDrawLabels(true);
        xAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_4));
        xAxis.setTextSize(9f);

        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // An empty label is returned when no labels are loaded or the value falls outside
                // the list. Otherwise the cast truncates, so 2.7 shows label 2 and -0.5 shows
                // label 0.
                if (labelList == null || labelList.size() <= value || value <= -1)
                    return "";

                return labelList.get((int) value);
            }
        });

        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(1f);
        xAxis.setGridColor(ViewUtil.getColor(getContext(), R.color.grey_0));
        xAxis.enableGridDashedLine(10f, 10f, 0);
    }

    /**
     * Only the left axis is shown, matching the LEFT dependency set in initDataLine. Granularity 1
     * keeps label steps at whole numbers.
     */
    private void initY() {
        lineChart.getAxisRight().setEnabled(false);

        YAxis axisRight = lineChart.getAxisLeft();
        axisRight.setDrawAxisLine(true);
        axisRight.setAxisLineWidth(1f);
        axisRight.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));

        axisRight.setDrawLabels(true);
        axisRight.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        axisRight.setTextSize(8f);
        axisRight.setGranularity(1f);

        axisRight.setDrawGridLines(true);
        axisRight.setGridLineWidth(1f);
        axisRight.setGridColor(getResources().getColor(R.color.grey_0));
        axisRight.enableGridDashedLine(10f, 10f, 0);

    }

    /**
     * The search starts from 0, so the result is never negative; all-negative or empty data
     * returns 0.
     */
    private float getMaxY() {
        float max = 0;
        if (pointListMap != null) {
            for (Map.Entry pointList : pointListMap.entrySet()) {
                for (Entry entry : (ArrayList<Entry>) pointList.getValue()) {
                    if (entry.getY() > max)
                        max = entry.getY();
                }
            }
        }

        return max;
    }

    /**
     * The search starts from 100, so the result never exceeds 100: with no points, or with every
     * value above 100, it returns 100.
     */
    private float getMinY() {
        float min = 100;
        if (pointListMap != null) {
            for (Map.Entry pointList : pointListMap.entrySet()) {
                for (Entry entry : (ArrayList<Entry>) pointList.getValue()) {
                    if (entry.getY() < min)
                        min = entry.getY();
                }
            }
        }

        return min;
    }

}
