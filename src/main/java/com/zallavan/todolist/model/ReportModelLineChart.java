/*
 * Describes one line-chart report card: a title, a subtitle, summary text, a list of ChartPoint
 * values and a layout id.
 */
package com.zallavan.todolist.model;

import java.util.List;

public class ReportModelLineChart extends ReportModel {

    private String title;
    private String subTitle;
    private List<ChartPoint> chartList;
    private String summary;
    private int layoutId;

    public ReportModelLineChart() {
        // Tags the card with code 3, which differs from the bar (4), pie (5), radar (6) and VIP
        // guide (88) cards; setModelType can still overwrite it after construction.
        modelType = 3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<ChartPoint> getChartList() {
        return chartList;
    }

    public void setChartList(List<ChartPoint> chartList) {
        this.chartList = chartList;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
