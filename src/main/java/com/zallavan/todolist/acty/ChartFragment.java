/*
 * Shows a statistics screen of counters and charts built from a ChartRequest. The data comes from
 * two server calls made through HttpRestClient, with this fragment as the listener for both.
 * onCreateView inflates the layout once and draws any cached chart payload from SharedPre right
 * away. It then asks for fresh chart data 200 ms later, and a pull-to-refresh repeats both
 * requests. Success dispatches on the API name: chart data fills the views through loadChartData,
 * and user data is written to SharedPre keys. Failed shows a toast and ends the swipe spinner, and
 * a chart failure also hides the other loaders.
 */
package com.zallavan.todolist.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.ChartRequest;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetChartData;
import com.zallavan.todolist.net.api.ApiGetSimpleUser;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.AnimNumberText;
import com.zallavan.todolist.widget.BarChartView;
import com.zallavan.todolist.widget.BarGridChartView;
import com.zallavan.todolist.widget.FontNumberTextView;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LineChartView;
import com.zallavan.todolist.widget.PieChartView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartFragment extends Fragment implements OnApiListener {

    /**
     * Kept across view recreations, so the layout is inflated and wired only once and later calls
     * return this same view with its state intact.
     */
    protected View mRootView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AVLoadingIndicatorView loadingCenter;
    private AVLoadingIndicatorView loadingTop;
    private FontTextView loadingText;
    private View loadingImage;
    private LineChartView snowChart;
    private AnimNumberText snowAll;
    private LineChartView comTaskChart;
    private PieChartView comPercentChart;
    private LineChartView focTomatoChart;
    private BarChartView bestDayChart;
    private BarGridChartView bestTimeChart;
    private View chartLayout;
    private AnimNumberText completeTaskNum;
    private AnimNumberText focusTomatoNum;
    private FontNumberTextView allTaskCompletePercent;
    private FontNumberTextView taskCompletePercent;
    private View vipGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside this block runs only on the first call, including the cache load, the
        // delayed fetch and the tomato visibility check.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_chart, container, false);

            swipeRefreshLayout = mRootView.findViewById(R.id.recycler_refresh);
            chartLayout = mRootView.findViewById(R.id.chart_layout);
            loadingCenter = mRootView.findViewById(R.id.loading_center);
            loadingTop = mRootView.findViewById(R.id.loading_top);
            loadingText = mRootView.findViewById(R.id.loading_text);
            loadingImage = mRootView.findViewById(R.id.loading_image);
            snowChart = mRootView.findViewById(R.id.snow_chart);
            comTaskChart = mRootView.findViewById(R.id.com_task_chart);
            comPercentChart = mRootView.findViewById(R.id.com_percent_chart);
            focTomatoChart = mRootView.findViewById(R.id.foc_tomato_chart);
            bestDayChart = mRootView.findViewById(R.id.best_day_chart);
            bestTimeChart = mRootView.findViewById(R.id.best_time_chart);
            completeTaskNum = mRootView.findViewById(R.id.chart_rect_1_num);
            focusTomatoNum = mRootView.findViewById(R.id.chart_rect_2_num);
            snowAll = mRootView.findViewById(R.id.chart_rect_3_num);
            allTaskCompletePercent = mRootView.findViewById(R.id.chart_rect_4_num);
            taskCompletePercent = mRootView.findViewById(R.id.com_percent);
            vipGuide = mRootView.findViewById(R.id.none_vip_guide);

            // A pull re-requests both the profile and the chart data. The spinner is stopped by
            // stopLoadingView when the chart call succeeds, or by Failed.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getSimpleUser();
                    getChartData();
                }
            });

            mRootView.findViewById(R.id.chart_rect_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetSnowActivity.class);
                    startActivity(intent);
                }
            });

            long createTime = SharedPre.instance().getLong("createTime");

            // The elapsed milliseconds since createTime are divided by 60000 to give whole
            // minutes.
            long longTime = (new Date().getTime() - createTime) / 60000;

            // 60 * 24 * 2 = 2880 minutes, which is two days. At 1500 minutes the guide shows, and
            // at 3000 minutes it is hidden.
            if (longTime <= 60 * 24 * 2) {
                vipGuide.setVisibility(View.VISIBLE);
            } else {
                vipGuide.setVisibility(View.GONE);
            }

            // A cached response is parsed with ApiGetChartData's own parser, so the charts appear
            // at once and only the small top loader runs. With no cache, the chart area stays
            // hidden behind the centred loading view until Success shows it.
            String chartCache = SharedPre.instance().getString("last_chart_data_cache");
            if (!TextUtils.isEmpty(chartCache)) {
                chartLayout.setVisibility(View.VISIBLE);
                loadChartData((ChartRequest) new ApiGetChartData().getParser().parse(chartCache));
                showLoadingView(false);
            } else {
                chartLayout.setVisibility(View.GONE);
                showLoadingView(true);
            }


            // Posting the fetch 200 ms later on the refresh layout makes it run after this method
            // has returned the view.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getChartData();
                }
            },200);

            // set_tomato_module reads as true when it is unset. When it is off, the tomato chart
            // and its title are hidden, and loadChartData also skips filling that chart.
            if (SharedPre.instance().getBooleanDefTrue("set_tomato_module")) {
                mRootView.findViewById(R.id.foc_tomato_chart_title).setVisibility(View.VISIBLE);
                focTomatoChart.setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.foc_tomato_chart_title).setVisibility(View.GONE);
                focTomatoChart.setVisibility(View.GONE);
            }
        }

        return mRootView;
    }

    private void getChartData() {
        HttpRestClient.api(new ApiGetChartData(), this);
    }

    private void getSimpleUser() {
        HttpRestClient.api(new ApiGetSimpleUser(), this);
    }


    /**
     * Each resume re-fetches the profile, and Success may follow that with a second chart request.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSimpleUser();
    }

    /**
     * true is the no-cache state, which uses the large centred indicator with its text and image.
     * false leaves the existing charts visible under the small top indicator.
     */
    private void showLoadingView(boolean isCenter) {
        if (isCenter) {
            loadingTop.hide();
            loadingCenter.show();
            loadingText.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            loadingTop.show();
            loadingCenter.hide();
            loadingText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showLoadingView, this hides both indicators and also ends the swipe-refresh
     * animation.
     */
    private void stopLoadingView() {
        swipeRefreshLayout.setRefreshing(false);
        loadingTop.hide();
        loadingCenter.hide();
        loadingText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }


    private void loadChartData(ChartRequest request) {
        // The format "%1$01.0f" prints the animated counters as whole numbers with no decimal
        // part.
        completeTaskNum.showNumberWithAnimation(request.getCompleteTaskNum(), "%1$01.0f");
        focusTomatoNum.showNumberWithAnimation(request.getFocusTomatoNum(), "%1$01.0f");
        snowAll.showNumberWithAnimation(request.getSnowAll(), "%1$01.0f");
        // Both percentages are fractions turned into text by Util.float2percent.
        allTaskCompletePercent.setText(Util.float2percent(request.getTaskCompletePercent()));
        taskCompletePercent.setText(Util.float2percent(request.getTaskCompletePercentRecent30()));

        // Each chart is reset before data is added, so repeated loads from cache, refresh or
        // resume do not stack series, and invalidate forces the redraw.
        comTaskChart.resetData();
        comTaskChart.addLineData("", request.getComTaskTendencyList());
        comTaskChart.invalidate();

        // The pie has two slices, p and 1 - p, where p is the recent-30 completion fraction. For
        // example, p = 0.75 gives 0.75 completed and 0.25 uncompleted, so p is expected to lie
        // between 0 and 1.
        List<ChartPoint> pointList = new ArrayList<>();
        pointList.add(new ChartPoint(getString(R.string.completed), request.getTaskCompletePercentRecent30()));
        pointList.add(new ChartPoint(getString(R.string.uncomplete), 1 - request.getTaskCompletePercentRecent30()));
        comPercentChart.resetData();
        comPercentChart.addPieData("", pointList);
        comPercentChart.invalidate();

        if (SharedPre.instance().getBooleanDefTrue("set_tomato_module")) {
            focTomatoChart.resetData();
            focTomatoChart.addLineData("", request.getFocTomatoTendencyList());
            focTomatoChart.invalidate();
        }

        bestDayChart.resetData();
        bestDayChart.addBarData("", request.getBestWorkDayList());
        bestDayChart.invalidate();

        bestTimeChart.resetData();
        bestTimeChart.addBarData("", request.getFocusTimeList());
        bestTimeChart.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String apiName, Object obj) {
        // The layout is shown and the loaders stopped even if the host is gone. Views are filled
        // only while the activity exists and is not finishing.
        if (apiName.equals("todoList/getChartData")) {
            chartLayout.setVisibility(View.VISIBLE);
            stopLoadingView();
            ChartRequest request = (ChartRequest) obj;
            if (getActivity() != null && !getActivity().isFinishing()) {
                loadChartData(request);
            }
        } else if (apiName.equals("todoList/getSimpleUser")) {
            // Each profile field overwrites its SharedPre key.
            User request = (User) obj;
            SharedPre.instance().setInt("userId", request.getUserId());
            SharedPre.instance().setString("userName", request.getUserName());
            SharedPre.instance().setString("head", request.getHead());
            SharedPre.instance().setInt("userSex", request.getSex());
            SharedPre.instance().setBoolean("isDoublemint", request.isDoublemint());
            SharedPre.instance().setLong("vipDeadTime", request.getVipDeadTime());
            SharedPre.instance().setInt("taskCompleted", request.getTaskCompleted());
            SharedPre.instance().setInt("tomatoGain", request.getTomatoGain());
            SharedPre.instance().setInt("snow", request.getSnow());
            SharedPre.instance().setInt("usedSnow", request.getUsedSnow());

            // When the guide is showing and the profile reports isDoublemint, chart data is
            // requested again.
            if (vipGuide.getVisibility() == View.VISIBLE && request.isDoublemint()) {
                getChartData();
            }
        }
    }

    @Override
    public void Failed(String apiName, int code, String errMsg) {
        // A code of -1 shows the message alone. Any other code is appended, so "Error" with 500
        // becomes "Error (500)".
        if (code != -1) {
            ToastHelper.show(getActivity(), errMsg + " (" + code + ")");
        } else {
            ToastHelper.show(getActivity(), errMsg);
        }

        // The swipe spinner stops for either API, but the top and centre loaders stop only for a
        // chart failure; after a profile failure they keep their current state.
        swipeRefreshLayout.setRefreshing(false);

        if (apiName.equals("todoList/getChartData")) {
            stopLoadingView();
        }
    }
}
