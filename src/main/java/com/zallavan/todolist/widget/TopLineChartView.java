/*
 * Shows a compact line chart built on MPAndroidChart and reports taps and flings to an optional
 * listener. Callers are expected to call resetData, then addLineData once per series, then
 * invalidate. addLineData turns ChartPoints into indexed entries, takes the axis labels from the
 * first series only, and wraps each series in a styled data set; invalidate then hands only the
 * first data set to the chart and redraws it. The Y axis range is fixed from that first series in
 * initY. All gestures stay with the chart because dispatchTouchEvent stops parent views from
 * intercepting them.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zallavan.todolist.Global;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TopLineChartView extends RelativeLayout {

    /**
     * Callbacks for chart gestures: onSelect receives the x index of the tapped point, which
     * equals that point's position in the list passed to addLineData; the other three come from
     * flings classified in initChart.
     */
    public interface OnTopLineChartListener{
        void onMoveDown();
        void onSelect(int index);
        void onMoveRight();
        void onMoveLeft();
    }

    private OnTopLineChartListener onTopLineChartListener;
    private LineChart lineChart;
    /**
     * Entries for each series, keyed by name in insertion order; a repeated name replaces its
     * entry, while dataSets still gains another set.
     */
    private LinkedHashMap<String,ArrayList<Entry>> pointListMap;
    /**
     * One label per x index, filled from the first series added after a reset.
     */
    private ArrayList<String> labelList;
    /**
     * Styled data sets in the order they were added; only index 0 is drawn.
     */
    private List<LineDataSet> dataSets;
    /**
     * Value bounds from the latest addLineData call, read by initY.
     */
    private float maxY,minY;
    private LineData lineData;

    public void setOnTopLineChartListener(OnTopLineChartListener onTopLineChartListener) {
        this.onTopLineChartListener = onTopLineChartListener;
    }

    public TopLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast below relies on the inflated layout holding a LineChart with id chart whose
        // parameters are RelativeLayout.LayoutParams.
        inflate(context, R.layout.widget_line_chart,this);
        lineChart = (LineChart) findViewById(R.id.chart);

        LayoutParams layoutParams = (LayoutParams) lineChart.getLayoutParams();
        // Leaves 5dp of space below the chart.
        layoutParams.setMargins(0, 0, 0, (int) (Global.density * 5));
        lineChart.setLayoutParams(layoutParams);

        initChart();
        initX();
        // initY runs here with both bounds at 0, which gives an axis from -5 to 2 until the first
        // series arrives.
        initY();
    }

    //重置数据
    public void resetData(){
        // Clears the stored series and resets isLabelListLoad, so the next series supplies fresh
        // labels; the chart itself keeps showing its last data until invalidate runs with a new
        // series.
        if(labelList != null) {
            labelList.clear();
        }

        if(pointListMap != null) {
            pointListMap.clear();
        }

        if(dataSets != null) {
            dataSets.clear();
        }

        isLabelListLoad = false;
    }

    public void addLineData(String name,List<ChartPoint> pointList) {
        // A null list adds nothing; an empty list still adds an empty series and marks the labels
        // as loaded.
        if(pointList == null){
            return;
        }

        // The collections are created on the first add, so resetData before any add has nothing to
        // clear.
        if(labelList == null) {
            labelList = new ArrayList<>();
        }
        if(pointListMap == null){
            pointListMap = new LinkedHashMap<>();
        }
        if(dataSets == null){
            dataSets = new ArrayList<>();
        }

        // The bounds restart at 0 on each call, so 0 is always inside the range and only the first
        // series, the one drawn, sets the axis. Values 3..8 give min 0 and max 8. All-negative
        // values leave max at 0.
        maxY = minY = 0;
        ArrayList<Entry> points = new ArrayList<>();

        for (int i = 0; i < pointList.size(); i ++) {
            String label = pointList.get(i).getLabel();
            float v = pointList.get(i).getValue();
            if(v > maxY) {
                maxY = v;
            }
            if(v < minY){
                minY = v;
            }

            // The x value is the list index, so x positions run 0, 1, 2 and so on, and map
            // straight into labelList.
            Entry point = new Entry(i, v);
            points.add(point);
            // Labels come only from the first series after a reset; later series reuse them by
            // index.
            if(!isLabelListLoad) {
                labelList.add(label);
            }
        }
        isLabelListLoad = true;

        pointListMap.put(name, points);
        loadDataLine(name,points);
    }

    private boolean isLabelListLoad = false;

    public void loadDataLine(String name,ArrayList<Entry> points){
        LineDataSet dataSet = new LineDataSet(points, name);
        initDataLine(dataSet);

        // Axis bounds are applied only for the first data set, so the first series fixes the
        // range: values from 3 to 8 give an axis from -5 to 10.
        if (dataSets.isEmpty()) {
            initY();
        }

        dataSets.add(dataSet);
    }

    /**
     * Overrides View.invalidate: with at least one series it builds LineData from the first set
     * only and redraws the chart; with none it does nothing, and the chart keeps what it last
     * showed.
     */
    public void invalidate(){
        if(dataSets != null && !dataSets.isEmpty()) {
            lineData = new LineData(dataSets.get(0));
            lineChart.setData(lineData);
            lineChart.invalidate();

        }
    }

    private void initChart() {
        // 25dp margins on the sides and none at the top or bottom, so the curve spans almost the
        // full height.
        lineChart.setViewPortOffsets((int) (Global.density * 25), 0, (int) (Global.density * 25), 0);
        lineChart.setGridBackgroundColor(ViewUtil.getColor(getContext(),R.color.transparent));
        // With drag and scale off, swipes neither pan nor zoom the chart and are only seen by the
        // fling handler below.
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(true);
        // Animates the Y values in over 1000 ms.
        lineChart.animateY(1000);
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(ViewUtil.getColor(getContext(),R.color.grey_1));

        //设置描述
        Description description = new Description();
        description.setEnabled(false);
        description.setTextColor(getResources().getColor(R.color.grey_2));
        lineChart.setDescription(description);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);
        l.setTextColor(ViewUtil.getColor(getContext(), R.color.transparent));
        l.setTextSize(10f);

        //添加点击事件
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(onTopLineChartListener != null){
                    // An Entry's x is the point's index, so the cast gives a position in the
                    // caller's list and in labelList.
                    onTopLineChartListener.onSelect((int) e.getX());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                // Offsets are end minus start, so dy > 100 is a downward move, and down is checked
                // first: dx 120, dy 200 counts as down, while dx 200, dy 200 fails every test. A
                // mostly upward fling such as dx 0, dy -300 triggers nothing.
                if ((me2.getX() - me1.getX()) < 150
                        && (me2.getY() - me1.getY()) > 100) {

                    //向下滑动
                    if(onTopLineChartListener != null){
                        onTopLineChartListener.onMoveDown();
                    }
                } else if ((me2.getX() - me1.getX()) > 100
                        && (me2.getY() - me1.getY()) < 100) {

                    //向右滑动
                    if(onTopLineChartListener != null){
                        // Reached when dx > 100 and dy is under 100, for example dx 200, dy 50;
                        // any upward component also passes, since a negative dy is below 100.
                        onTopLineChartListener.onMoveRight();
                    }
                } else if ((me2.getX() - me1.getX()) < -100
                        && (me2.getY() - me1.getY()) < 100) {

                    //向左滑动
                    if(onTopLineChartListener != null){
                        // Mirror of the right case: dx -200, dy 50 counts as a move to the left.
                        onTopLineChartListener.onMoveLeft();
                    }
                }
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });
    }

    private void initDataLine(LineDataSet set1) {
        // Binds the series to the left axis, the one initY configures; the right axis is disabled.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(2f);
        set1.setColor(ViewUtil.getColor(getContext(), R.color.white));
        set1.setHighlightEnabled(true);
        // Tap highlighting stays on so that onValueSelected fires, but the highlight line is
        // transparent.
        set1.setHighLightColor(ViewUtil.getColor(getContext(), R.color.transparent));
        set1.setDrawCircles(true);
        set1.setCircleColor(ViewUtil.getColor(getContext(), R.color.white));
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setCircleHoleRadius(1f);
        set1.setCircleHoleColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        set1.setDrawFilled(false);
        set1.setFillColor(ViewUtil.getAttrColor(getContext(), R.attr.color_2));
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//贝塞尔曲线
        set1.setCubicIntensity(0.2f);//设置曲率
        set1.setDrawValues(false);
        set1.setValueTextColor(getResources().getColor(R.color.grey_4));
        set1.setValueTextSize(10f);
    }

    private void initX() {
        XAxis xAxis = lineChart.getXAxis();
        // The X axis is hidden; the styling below takes effect only if the axis is enabled.
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));

        xAxis.setDrawLabels(false);
        xAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_4));
        xAxis.setTextSize(10f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Casts the axis value to an index into labelList; an index past the end of the
                // list throws.
                return labelList.get((int)value);
            }
        });

        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(1f);
        xAxis.setGridColor(ViewUtil.getColor(getContext(), R.color.grey_0));
        xAxis.enableGridDashedLine(10f, 10f, 0f);
    }

    private void initY() {
        lineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setAxisLineWidth(1f);
        yAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));

        yAxis.setDrawLabels(false);
        yAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        yAxis.setTextSize(12f);
        // Granularity 1 keeps any label steps at whole units.
        yAxis.setGranularity(1f);
        // The headroom is uneven, 2 above the highest value and 5 below the lowest, so the curve
        // sits in the upper part of the chart.
        yAxis.setAxisMaximum(maxY + 2);
        yAxis.setAxisMinimum(minY - 5);


        yAxis.setDrawGridLines(false);
        yAxis.setGridLineWidth(1f);
        yAxis.setGridColor(getResources().getColor(R.color.grey_0));
        yAxis.setDrawZeroLine(false);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requested on every event, so a scrolling parent cannot take a vertical or horizontal
        // gesture away from the chart; the fling handler depends on receiving these gestures.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
