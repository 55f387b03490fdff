package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.ChartRequest;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetChartData;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.AnimNumberText;
import com.zallavan.todolist.widget.BarChartView;
import com.zallavan.todolist.widget.BarGridChartView;
import com.zallavan.todolist.widget.FontNumberTextView;
import com.zallavan.todolist.widget.LineChartView;
import com.zallavan.todolist.widget.PieChartView;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

// 统计页面 :
// 数据统计相关
public class ChartActivity extends Activity implements OnApiListener {

    // 图表
    private LineChartView snowChart;
    private LineChartView comTaskChart;
    private PieChartView comPercentChart;
    private LineChartView focTomatoChart;
    private BarChartView bestDayChart;
    private BarGridChartView bestTimeChart;

    // 固定信息
    private AnimNumberText completeTaskNum;
    private AnimNumberText focusTomatoNum;
    private AnimNumberText snowAll;
    private FontNumberTextView allTaskCompletePercent;
    private FontNumberTextView taskCompletePercent;

    private AVLoadingIndicatorView loadingView;

    private View chartLayout;
    private View vipGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the views inflated from the layout pick
        // up its attributes.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_chart);

        Util.setStatusBarWhiteColor(this);

        chartLayout = findViewById(R.id.chart_layout);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        snowChart = (LineChartView) findViewById(R.id.snow_chart);
        comTaskChart = (LineChartView) findViewById(R.id.com_task_chart);
        comPercentChart = (PieChartView) findViewById(R.id.com_percent_chart);
        focTomatoChart = (LineChartView) findViewById(R.id.foc_tomato_chart);
        bestDayChart = (BarChartView) findViewById(R.id.best_day_chart);
        bestTimeChart = (BarGridChartView) findViewById(R.id.best_time_chart);

        completeTaskNum = (AnimNumberText) findViewById(R.id.chart_rect_1_num);
        focusTomatoNum = (AnimNumberText) findViewById(R.id.chart_rect_2_num);
        snowAll = (AnimNumberText) findViewById(R.id.chart_rect_3_num);
        allTaskCompletePercent = (FontNumberTextView) findViewById(R.id.chart_rect_4_num);
        taskCompletePercent = (FontNumberTextView) findViewById(R.id.com_percent);

        vipGuide = findViewById(R.id.none_vip_guide);

        // 关闭页面
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                ChartActivity.this.finish();
            }
        });

        // The guide shows unless the boolean stored under the key isDoublemint is true. Tapping it
        // opens Vip3Activity with the extra rechargeFrom set to 1.
        boolean isVip = SharedPre.instance().getBoolean("isDoublemint");
        vipGuide.setVisibility(isVip ? View.GONE : View.VISIBLE);

        // The charts stay hidden until a reply arrives, and both Success and Failed undo this.
        // Without a reply the loading indicator keeps showing.
        loadingView.show();
        chartLayout.setVisibility(View.GONE);

        vipGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChartActivity.this, Vip3Activity.class);
                intent.putExtra("rechargeFrom", 1);
                startActivity(intent);
                // This page closes after opening Vip3Activity, so going back from that screen does
                // not land here.
                finish();
            }
        });

        // This is sent last, after every view field is bound, because both callbacks write to
        // those fields.
        getChartData();

    }


    /**
     * 获取统计数据
     */
    private void getChartData() {
        HttpRestClient.api(new ApiGetChartData(), ChartActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    /**
     * 加载统计数据
     * @param request
     */
    private void loadChartData(ChartRequest request) {

        // Read as a java.util.Formatter pattern, %1$01.0f prints the first argument with no
        // decimal places, so 12.0 shows as 12.
        completeTaskNum.showNumberWithAnimation(request.getCompleteTaskNum(),"%1$01.0f");
        focusTomatoNum.showNumberWithAnimation(request.getFocusTomatoNum(),"%1$01.0f");
        snowAll.showNumberWithAnimation(request.getSnowAll(),"%1$01.0f");
        // Util.float2percent turns the fractions into display text. The overall rate goes to the
        // fourth summary tile, and the last-30-days rate goes to the label beside the pie chart.
        allTaskCompletePercent.setText(Util.float2percent(request.getTaskCompletePercent()));
        taskCompletePercent.setText(Util.float2percent(request.getTaskCompletePercentRecent30()));

        // 折线1
        snowChart.resetData();
        snowChart.addLineData("", request.getSnowTendencyList());
        snowChart.invalidate();
        // 折线2
        comTaskChart.resetData();
        comTaskChart.addLineData("", request.getComTaskTendencyList());
        comTaskChart.invalidate();
        // 饼状
        List<ChartPoint> pieList = new ArrayList<>();
        // The pie uses one fraction and its complement, so the two slices sum to 1. For example,
        // 0.75 completed gives slices of 0.75 and 0.25, which expects the value to lie between 0
        // and 1.
        pieList.add(new ChartPoint("已完成", request.getTaskCompletePercentRecent30()));
        pieList.add(new ChartPoint("未完成",  1.0F - request.getTaskCompletePercentRecent30()));
        comPercentChart.resetData();
        comPercentChart.addPieData("", pieList);
        comPercentChart.invalidate();
        // 折线3
        focTomatoChart.resetData();
        focTomatoChart.addLineData("", request.getFocTomatoTendencyList());
        focTomatoChart.invalidate();
        // 柱状 1
        bestDayChart.resetData();
        bestDayChart.addBarData("", request.getBestWorkDayList());
        bestDayChart.invalidate();
        // 专注时间分布
        bestTimeChart.resetData();
        bestTimeChart.addBarData("", request.getFocusTimeList());
        bestTimeChart.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    @Override
    public void Success(String MsgId, Object data) {
        // Other message ids are ignored. The cast expects this id to carry a ChartRequest.
        if (MsgId.equals("todoList/getChartData")) {
            chartLayout.setVisibility(View.VISIBLE);
            loadingView.hide();
            loadChartData((ChartRequest) data);
        }
    }

    @Override
    public void Failed(String MsgId, int errorCode, String errorMsg) {
        // An errorCode of -1 shows only the message. Any other code is appended, so 404 shows as
        // "msg (404)".
        if (errorCode != -1) {
            ToastHelper.show(ChartActivity.this, errorMsg + " (" + errorCode + ")");
        }
        else {
            ToastHelper.show(ChartActivity.this, errorMsg);
        }
        // On failure the indicator is removed and the layout is shown anyway, with whatever the
        // charts held before.
        if (MsgId.equals("todoList/getChartData")) {
            chartLayout.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
    }


}
