/*
 * A RelativeLayout holding an MPAndroidChart PieChart. The constructor inflates the layout and
 * styles the chart. Callers then feed one data set through addPieData, or clear it with resetData.
 * The overridden invalidate() pushes the current data set to the chart, or clears the chart when
 * there is none. isSizeRather2 is shared state set by addPieData and read by invalidate. With more
 * than two slices it draws labels and percentages on the pie and hides the legend; with two or
 * fewer it hides them and shows the legend.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.util.ViewUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends RelativeLayout {

    private PieChart pieChart;

    private PieDataSet pieDataSet;

    private PieData pieData;

    /**
     * True when the last data passed to addPieData had more than two entries.
     */
    private boolean isSizeRather2;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_pie_chart, this);
        pieChart = findViewById(R.id.chart);
        initChart();
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // After this, the next invalidate() clears the chart because pieDataSet is null.
        if (pieDataSet != null) {
            pieDataSet.clear();
            pieDataSet = null;
        }
    }

    /**
     * 添加图表数据
     *
     * @param name
     * @param pointList
     */
    public void addPieData(String name, List<ChartPoint> pointList) {
        // Null input returns early and keeps any previous data set.
        if (pointList == null) {
            return;
        }
        ArrayList<PieEntry> entries1 = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            String legend = pointList.get(i).getLabel();
            float count = pointList.get(i).getValue();
            // Each ChartPoint becomes one slice: its value sets the slice size and its label names
            // it.
            entries1.add(new PieEntry(count, legend));
        }
        // For example, three points turn slice labels on and the legend off, while two points do
        // the reverse.
        isSizeRather2 = entries1.size() > 2 ? true : false;
        if (isSizeRather2) {
            pieChart.setDrawEntryLabels(true);
        } else {
            pieChart.setDrawEntryLabels(false);
        }
        if (isSizeRather2) {
            pieChart.getLegend().setEnabled(false);   //比例样式。位置和样式可以显示
        } else {
            pieChart.getLegend().setEnabled(true);   //比例样式。位置和样式可以显示
        }
        loadDataLine(name, entries1);
    }

    /**
     * This replaces any earlier data set, so the chart shows only one set at a time. Called
     * directly, it leaves isSizeRather2 as it was.
     */
    public void loadDataLine(String name, ArrayList<PieEntry> entries) {
        pieDataSet = new PieDataSet(entries, name);
        initDataLine(pieDataSet);
    }

    @Override
    public void invalidate() {
        if (pieDataSet == null) {
            pieChart.clear();
            return;
        }
        // A new PieData is built on every call, so style changes to pieDataSet show up on the next
        // invalidate().
        pieData = new PieData(pieDataSet);
        if (isSizeRather2) {
            pieData.setDrawValues(true);
        } else {
            pieData.setDrawValues(false);
        }
        // With setUsePercentValues(true), each value is drawn as its share of the total. For
        // example, values 1, 1 and 2 show as 25%, 25% and 50%.
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        // This is applied to every data set in pieData, so color_4 overrides the color_5 set in
        // initDataLine.
        pieData.setValueTextColor(ViewUtil.getAttrColor(getContext(), R.attr.color_4));
        pieData.setValueTextSize(9f);
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    /**
     * 初始化图表
     */
    private void initChart() {
        pieChart.setRotationAngle(0);                  // 初始的选择角度
        pieChart.setRotationEnabled(true);             // 可以手动旋转
        // The animation starts once, here at construction. Later data is set without it.
        pieChart.animateY(1400, Easing.EaseInOutQuad); // 设置动画效果
        pieChart.setHighlightPerTapEnabled(true);
        // 圆形图内文字设置
        if (isSizeRather2) {
            pieChart.setDrawEntryLabels(true);             // 是否在图形上绘制entry的标签
        } else {
            pieChart.setDrawEntryLabels(false);             // 是否在图形上绘制entry的标签
        }
        pieChart.setEntryLabelColor(ViewUtil.getColor(getContext(), R.color.grey_4));     // Entry标签
        pieChart.setEntryLabelTextSize(9f);            // Entry标签字体大小
        // This turns slice values into percentages for the PercentFormatter used in invalidate().
        pieChart.setUsePercentValues(true);
        pieChart.setDrawCenterText(false);             //显示中心文字
        pieChart.setCenterText("");
        pieChart.setCenterTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        pieChart.setCenterTextSize(14f);
        pieChart.setTransparentCircleRadius(55f);//设置圆环透明度，内透明圆半径
        pieChart.setTransparentCircleAlpha(105);//透明度
        pieChart.setDrawHoleEnabled(true);//是否绘制中间透明圈
        pieChart.setHoleRadius(40);//显示空心圆半径
        Description description = new Description();
        description.setEnabled(false);
        description.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        pieChart.setDescription(description);
        Legend mLegend = pieChart.getLegend();  //设置比例图
        if (isSizeRather2) {
            mLegend.setEnabled(false);   //比例样式。位置和样式可以显示
        } else {
            mLegend.setEnabled(true);   //比例样式。位置和样式可以显示
        }
        mLegend.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_5));          //设置比例图的文字颜色
        mLegend.setTextSize(11f);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        //设置比例图的位置，在图外下方
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //设置比例图的排列方向
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    }

    /**
     * 初始化数据集样式
     *
     * @param lineDataSet
     */
    private void initDataLine(PieDataSet lineDataSet) {
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Six colors, used in turn. A seventh slice starts again with the first color.
        lineDataSet.setColors(
                ViewUtil.getColor(getContext(), R.color.marrs_green_5),
                ViewUtil.getColor(getContext(), R.color.orange_5),
                ViewUtil.getColor(getContext(), R.color.red_5),
                ViewUtil.getColor(getContext(), R.color.classics_blue_4),
                ViewUtil.getColor(getContext(), R.color.zblue_4),
                ViewUtil.getColor(getContext(), R.color.pink_5)
        );
        //扇区间距
        lineDataSet.setSliceSpace(0f);
        //点击的时候扇区变大显示
        lineDataSet.setHighlightEnabled(true);
        //指示线宽度
        lineDataSet.setValueLineWidth(100);
        lineDataSet.setValueLineWidth(1);
        //切割扇区和指示线的拐角位置
        lineDataSet.setValueLinePart1OffsetPercentage(90f);
        // 指示线颜色
        lineDataSet.setValueLineColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));
        // Both the percentage and the label sit outside their slice, joined by the value line
        // styled above.
        lineDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);////实体百分比
        lineDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//标签
        //设置value字体颜色和大小
        lineDataSet.setValueTextColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        lineDataSet.setValueTextSize(9f);
    }

}
