/*
 * Shows a list of reports with four tabs, where each tab (0 to 3) fetches its own report from the
 * server, and tabs 1 and 2 also send a date range kept in startTime and endTime. Switching tabs,
 * pulling to refresh, tapping the error view and picking a date range all end in one of the four
 * getReport methods. Each of these shows the loading state and starts an asynchronous request that
 * reports back through Success or Failed. Success drops any response whose endpoint does not match
 * the adapter's currently selected tab. The date menu checks account age from the stored
 * createTime and the stored isDoublemint flag before it changes the range, and a first-run guide
 * screen must be dismissed before the first request is sent.
 */
package com.zallavan.todolist.acty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.ReportModelAdapter;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetReportTask;
import com.zallavan.todolist.net.api.ApiGetReportTomato;
import com.zallavan.todolist.net.api.ApiGetReportWeek;
import com.zallavan.todolist.net.api.ApiGetReportYesterdaySummary;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.DateRangeSelectDialog;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.QuestionnaireGuideDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnApiListener so that every request started below passes this fragment to
 * HttpRestClient and gets its result back in Success or Failed.
 */
public class Chart2Fragment extends Fragment implements OnApiListener {
    /**
     * Cached root view: because of the null check in onCreateView, the views and listeners are
     * built and wired only once, and later calls return the same instance.
     */
    protected View mRootView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ReportModelAdapter reportModelAdapter;
    private View loadingView;
    private View errorLayout;

    private View analyseGuideView;
    private View analyseStart;

    private View dateLayout;
    private FontTextView dateText;
    private DateRangeSelectDialog dateRangeSelectDialog;

    /**
     * Epoch-millisecond range shared by the task and tomato tabs, the refresh path and the date
     * menu; onCreateView sets it to the same range as the first menu entry.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside this block runs only on the first call; later calls skip straight to
        // returning mRootView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_chart2, container, false);
            swipeRefreshLayout = mRootView.findViewById(R.id.recycler_refresh);
            recyclerView = mRootView.findViewById(R.id.recycler);
            loadingView = mRootView.findViewById(R.id.loading_layout);
            errorLayout = mRootView.findViewById(R.id.error_layout);

            analyseGuideView = mRootView.findViewById(R.id.analyse_guide);
            analyseStart = mRootView.findViewById(R.id.start_analyse);

            dateLayout = mRootView.findViewById(R.id.date_layout);
            dateText = mRootView.findViewById(R.id.date_text);
            // The date row starts hidden and is shown only for tabs 1 and 2, the only requests
            // that take the range.
            dateLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            analyseGuideView.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            reportModelAdapter = new ReportModelAdapter(getActivity());
            reportModelAdapter.setReportListener(new ReportModelAdapter.OnReportListener() {
                @Override
                public void onTabSwitch(int position, int tab) {
                    // The adapter's tab is switched before the request is sent, so that
                    // getSelectTab already returns the new tab when the response reaches Success;
                    // otherwise the response would be dropped as stale.
                    reportModelAdapter.switchTab(tab);
                    if (tab == 0) {
                        getReportYesterdaySummary();
                        dateLayout.setVisibility(View.GONE);
                    } else if (tab == 1) {
                        getReportTask(startTime, endTime);
                        dateLayout.setVisibility(View.VISIBLE);
                    } else if (tab == 2) {
                        getReportTomato(startTime, endTime);
                        dateLayout.setVisibility(View.VISIBLE);
                    } else if (tab == 3) {
                        getReportWeek();
                        dateLayout.setVisibility(View.GONE);
                    }
                }
            });
            recyclerView.setAdapter(reportModelAdapter);

            // Same computation as menu item 0 (offset -7, passed through getZeroTime, ending at
            // now), so the default range matches the first menu entry.
            long now = new Date().getTime();
            startTime = DateUtil.getZeroTime(DateUtil.getFrontTime(now, -7));
            endTime = now;

            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of this array fixes the meaning of which (0 to 5) in the click
                    // handler below and the text later shown in dateText, so reordering it changes
                    // both.
                    final String[] items = {getString(R.string.recently_7_days), getString(R.string.recently_30_days),
                            getString(R.string.recently_3_months), getString(R.string.recently_6_months), getString(R.string.recently_1_year),
                            getString(R.string.custom_range_date)};
                    final long createTime = SharedPre.instance().getLong("createTime");
                    final long now = Calendar.getInstance().getTimeInMillis();
                    // Whole days since the stored createTime, truncated by integer division; for
                    // example, 14.9 days gives 14, which is below the 15-day limit for options 1
                    // and 5.
                    final long createDays = (now - createTime) / 1000 / 60 / 60 / 24;
                    ViewUtil.showMenuDialog(getActivity(), items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Option 0 has no checks. Options 1 to 5 first require at least 15,
                            // 30, 90, 180 and 15 whole days respectively, and show a toast
                            // otherwise. Then, if isDoublemint is false, they open Vip3Activity
                            // with rechargeFrom 23. Both checks return before the range or the
                            // label is touched.
                            if (which == 0) {
                                startTime = DateUtil.getZeroTime(DateUtil.getFrontTime(now, -7));
                                endTime = now;
                            } else if (which == 1) {
                                // 30天前
                                if (createDays < 15) {
                                    ToastHelper.show(getActivity(), R.string.warn_account_registration_less_15_days);
                                    return;
                                }
                                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                                    intent.putExtra("rechargeFrom", 23);
                                    startActivity(intent);
                                    return;
                                }
                                // Options 1 to 4 set startTime through getZeroTime and keep
                                // endTime at the current instant captured when the menu was
                                // opened, not when the item was picked.
                                startTime = DateUtil.getZeroTime(DateUtil.getFrontTime(now, -30));
                                endTime = now;
                            } else if (which == 2) {
                                // 3个月前
                                if (createDays < 30) {
                                    ToastHelper.show(getActivity(), R.string.warn_account_registration_less_30_days);
                                    return;
                                }
                                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                                    intent.putExtra("rechargeFrom", 23);
                                    startActivity(intent);
                                    return;
                                }
                                startTime = DateUtil.getZeroTime(DateUtil.getFrontMonthTime(now, -3));
                                endTime = now;
                            } else if (which == 3) {
                                // 6个月前
                                if (createDays < 90) {
                                    ToastHelper.show(getActivity(), R.string.warn_account_registration_less_3_months);
                                    return;
                                }
                                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                                    intent.putExtra("rechargeFrom", 23);
                                    startActivity(intent);
                                    return;
                                }
                                startTime = DateUtil.getZeroTime(DateUtil.getFrontMonthTime(now, -6));
                                endTime = now;
                            } else if (which == 4) {
                                // 1年前
                                if (createDays < 180) {
                                    ToastHelper.show(getActivity(), R.string.warn_account_registration_less_half_year);
                                    return;
                                }
                                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                                    intent.putExtra("rechargeFrom", 23);
                                    startActivity(intent);
                                    return;
                                }
                                startTime = DateUtil.getZeroTime(DateUtil.getFrontMonthTime(now, -12));
                                endTime = now;
                            } else if (which == 5) {
                                if (createDays < 15) {
                                    ToastHelper.show(getActivity(), R.string.warn_account_registration_less_15_days);
                                    return;
                                }
                                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                                    intent.putExtra("rechargeFrom", 23);
                                    startActivity(intent);
                                    return;
                                }
                                // The custom range arrives later through a callback, so this
                                // branch only opens the dialog; updating the label and the request
                                // happens in onSelect, and the which != 5 block below skips this
                                // case.
                                dateRangeSelectDialog = new DateRangeSelectDialog(getActivity());
                                dateRangeSelectDialog.setOnDateRangeSelectListener(new DateRangeSelectDialog.OnDateRangeSelectListener() {
                                    @Override
                                    public void onSelect(long start, long end) {
                                        // 精确日
                                        startTime = DateUtil.getZeroTime(start);
                                        endTime = DateUtil.getZeroTime(end);
                                        dateText.setText(items[which]);
                                        // The new range is fetched at once only on tab 1 or 2; on
                                        // any other tab it is just stored and used the next time
                                        // tab 1 or 2 is selected.
                                        if (reportModelAdapter.getSelectTab() == 1) {
                                            getReportTask(startTime, endTime);
                                        } else if (reportModelAdapter.getSelectTab() == 2) {
                                            getReportTomato(startTime, endTime);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                dateRangeSelectDialog.show();
                            }
                            // Reached only by option 0 or by options 1 to 4 that passed both
                            // checks, because every failed check returned earlier.
                            if (which != 5) {
                                dateText.setText(items[which]);
                                if (reportModelAdapter.getSelectTab() == 1) {
                                    getReportTask(startTime, endTime);
                                } else if (reportModelAdapter.getSelectTab() == 2) {
                                    getReportTomato(startTime, endTime);
                                }
                            }
                        }
                    });
                }
            });

            // Tapping the error view retries whatever tab is currently selected, through the same
            // path as pull-to-refresh.
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshListener();
                }
            });
            swipeRefreshLayout.setColorSchemeColors(ViewUtil.getAttrColor(getActivity(), R.attr.color_5));
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshListener();
                }
            });

            // On first use the list stays hidden behind the guide, and no request is made until
            // the start view is tapped. That tap stores have_show_data_report_guide, so later
            // launches take the first branch.
            if (SharedPre.instance().getBoolean("have_show_data_report_guide")) {
                analyseGuideView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                getReportYesterdaySummary();
            } else {
                analyseGuideView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                analyseStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPre.instance().setBoolean("have_show_data_report_guide", true);
                        analyseGuideView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        getReportYesterdaySummary();

                    }
                });
            }
        }
        return mRootView;
    }

    /**
     * Sends the request again for the adapter's selected tab; a tab value outside 0 to 3 sends
     * nothing.
     */
    private void refreshListener() {
        int tab = reportModelAdapter.getSelectTab();
        if (tab == 0) {
            getReportYesterdaySummary();
        } else if (tab == 1) {
            getReportTask(startTime, endTime);
        } else if (tab == 2) {
            getReportTomato(startTime, endTime);
        } else if (tab == 3) {
            getReportWeek();
        }
    }

    /**
     * All four getReport methods follow the same order: clear the error view, show loading, mark
     * the adapter as loading, then start the asynchronous request. The result arrives in Success,
     * keyed by endpoint, or in Failed.
     */
    private void getReportYesterdaySummary() {
        errorLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        reportModelAdapter.setLoading(true);
        HttpRestClient.api(new ApiGetReportYesterdaySummary(), this);
    }

    /**
     * These parameters shadow the fields of the same name; every caller shown passes those fields.
     */
    private void getReportTask(long startTime, long endTime) {
        errorLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        reportModelAdapter.setLoading(true);
        HttpRestClient.api(new ApiGetReportTask(startTime, endTime), this);
    }

    private void getReportTomato(long startTime, long endTime) {
        errorLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        reportModelAdapter.setLoading(true);
        HttpRestClient.api(new ApiGetReportTomato(startTime, endTime), this);
    }

    private void getReportWeek() {
        errorLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        reportModelAdapter.setLoading(true);
        HttpRestClient.api(new ApiGetReportWeek(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the check, so it triggers at most once per time it is
        // set, and the dialog appears only if have_questionnaire has not been stored as true.
        if (Application.tempAfterVipShowQuestionnaire) {
            Application.tempAfterVipShowQuestionnaire = false;
            if (!SharedPre.instance().getBoolean("have_questionnaire")) {
                QuestionnaireGuideDialog questionnaireGuideDialog = new QuestionnaireGuideDialog(getActivity());
                questionnaireGuideDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String url, Object object) {
        // These endpoint strings must match the url that each Api class passes back; a response
        // with any other url falls through all branches and changes nothing.
        if (url.equals("todoList/getReportYesterdaySummary")) {
            // The result is used as an untyped List and passed straight to addList; its element
            // type is whatever the request class produced.
            List reportModelList = (List) object;
            if(reportModelAdapter.getSelectTab() != 0) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            reportModelAdapter.setLoading(false);
            reportModelAdapter.addList(reportModelList);
        } else if (url.equals("todoList/getReportTask")) {
            List reportModelList = (List) object;
            if(reportModelAdapter.getSelectTab() != 1) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            reportModelAdapter.setLoading(false);
            reportModelAdapter.addList(reportModelList);
        } else if (url.equals("todoList/getReportTomato")) {
            List reportModelList = (List) object;
            if(reportModelAdapter.getSelectTab() != 2) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            reportModelAdapter.setLoading(false);
            reportModelAdapter.addList(reportModelList);
        } else if (url.equals("todoList/getReportWeek")) {
            List reportModelList = (List) object;
            if(reportModelAdapter.getSelectTab() != 3) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            reportModelAdapter.setLoading(false);
            reportModelAdapter.addList(reportModelList);
        }
    }

    @Override
    public void Failed(String url, int code, String message) {
        // A code of -1 shows only the message; any other code is appended, so message "timeout"
        // with code 500 shows as "timeout (500)".
        if (code != -1) {
            ToastHelper.show(getActivity(), message + " (" + code + ")");
        } else {
            ToastHelper.show(getActivity(), message);
        }
        // Unlike Success, there is no tab or activity check here, and the adapter's loading flag
        // stays as the request set it; only the spinner, the loading view and the error view
        // change.
        swipeRefreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }
}
