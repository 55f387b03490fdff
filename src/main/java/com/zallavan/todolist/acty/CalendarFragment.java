/*
 * Shows a month calendar whose days carry task marks, and swaps it for a task list of the selected
 * day when a marked day is tapped. onCreateView builds the views and listeners once, and two
 * flags, isBackFromYear and dontShowTaskListView, make the next onCalendarSelect skip its work
 * after closing the year picker or a programmatic scroll. All data goes through
 * TaskOperateManager: queryMonthTasks fills the calendar's scheme marks, queryTasksBySelectDate
 * fills the adapter, and most edits call syncStart and then requery. onResume resets to calendar
 * mode, reacts to a day change and decides whether to auto-sync, while showSyncLoading keeps the
 * global Application.isSyncTask flag in step with the spinner.
 */
package com.zallavan.todolist.acty;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.OnTaskListListener;
import com.zallavan.todolist.adapter.TodoItemTouchHelperCallback;
import com.zallavan.todolist.adapter.TodoTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CalendarScheme;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.service.TaskSyncManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.AddTaskDialog;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LoadingDialog;
import com.zallavan.todolist.widget.QuestionnaireGuideDialog;
import com.zallavan.todolist.widget.TaskDetailDialog;
import com.zallavan.todolist.widget.calendarview.CalendarView;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;
import com.zallavan.todolist.widget.rectcheckbox.SmoothCompoundButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends Fragment implements OnApiListener {

    /**
     * Kept across onCreateView calls so the layout, adapter and listeners are built only the first
     * time; later calls return the same view.
     */
    protected View mRootView;

    private CalendarView mCalendarView;

    private FontTextView mTitle;
    private ImageView mBack;
    private FloatingActionButton btnAdd;
    private View btnBack;

    private TodoTaskAdapter todoTaskAdapter;
    private RecyclerView recyclerView;
    private TaskOperateManager taskOperateManager;
    private ProgressDialog progressDialog;
    private TaskDetailDialog taskDetailDialog;
    private AddTaskDialog addTaskDialog;
    private LoadingDialog loadingDialog;
    /**
     * Set just before the title tap closes the year picker; the next onCalendarSelect sees it,
     * clears it and returns before touching the back button or the list.
     */
    private boolean isBackFromYear;
    /**
     * Set before each programmatic month change or scroll (month change, add, back-to-today) so
     * that the next onCalendarSelect clears it instead of opening the task list.
     */
    private boolean dontShowTaskListView;

    /**
     * Zero means no resume has been seen since creation or onDestroy; otherwise the time of the
     * last resume that started a new day, used to detect midnight rollover.
     */
    private long mLasCurrentDate = 0;
    /**
     * Written in the sync start callback; it defaults to 0, so the elapsed-time test in onResume
     * passes until a sync has begun.
     */
    private long mLasSyncTime ;
    private ProgressBar mSyncLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; the views and listeners below are wired exactly once per
        // root view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_calendar, container, false);
            mBack = (ImageView) mRootView.findViewById(R.id.back);
            mTitle = (FontTextView) mRootView.findViewById(R.id.title);
            mCalendarView = (CalendarView) mRootView.findViewById(R.id.calendarView);
            btnAdd = (FloatingActionButton) mRootView.findViewById(R.id.btn_sure);
            btnBack = mRootView.findViewById(R.id.btn_back);

            mSyncLoading = mRootView.findViewById(R.id.sync_loading);

            recyclerView = mRootView.findViewById(R.id.list_recycler);

            // Every query and edit in this fragment goes through this single manager instance.
            taskOperateManager = new TaskOperateManager();
            //初始化recyclerview
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            //初始化数据
            todoTaskAdapter = new TodoTaskAdapter(getActivity());
            todoTaskAdapter.setOnTaskListListener(onAdapterTaskListListener);
            recyclerView.setAdapter(todoTaskAdapter);
            //添加拖拽控件
            ItemTouchHelper.Callback callback = new TodoItemTouchHelperCallback(getActivity(), todoTaskAdapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(recyclerView);

            // The back-to-today button starts hidden and is shown later only when the selected day
            // is not today.
            configBtnBack(false);

            // Applies the set_week_start_sun preference: true starts weeks on Sunday, otherwise
            // Monday.
            configCalendarStart();

            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow is visible only in task-list mode, so this always returns to
                    // the calendar.
                    setTaskListView(false);
                }
            });

            mRootView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(CalendarFragment.this.getActivity(),SetMonthViewActivity.class);
                    startActivity(intent);
                }
            });

            mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChange(int year, int month) {
                    // Moving to another month shows the back-to-today button unconditionally and
                    // reloads the marks for the newly visible range.
                    dontShowTaskListView=true;
                    configBtnBack(true);
                    queryMonthTasks();
                }
            });

            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title toggles the year picker. Closing sets isBackFromYear first so the
                    // following select event is ignored; opening is refused while the task list is
                    // shown.
                    if (mCalendarView.isYearSelectLayoutVisible()) {
                        isBackFromYear = true;
                        mCalendarView.closeYearSelectLayout();
                        updateTitleMonthText();
                    } else {
                        if (!isTaskListViewShown()){
                            mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                            updateTitleYearText();
                        }
                    }
                }
            });

            mCalendarView.setOnYearViewChangeListener(new CalendarView.OnYearViewChangeListener() {
                @Override
                public void onYearViewChange(boolean isShowing) {
                    // The add shortcut in the title bar is visible only while the year view is
                    // open; the back button appears there only if the selected day is not today.
                    if (isShowing) {
                        mRootView.findViewById(R.id.title_add).setVisibility(View.VISIBLE);
                        if (!mCalendarView.getSelectedCalendar().isCurrentDay()){
                            configBtnBack(true);
                        }
                    } else {
                        mRootView.findViewById(R.id.title_add).setVisibility(View.GONE);
                        configBtnBack(false);
                    }
                }
            });

            mCalendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
                @Override
                public void onYearChange(int year) {
                    // Keeps the title on the year being browsed rather than the selected day's
                    // year.
                    updateTitleYearText(year);
                }
            });

            mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(com.zallavan.todolist.widget.calendarview.Calendar calendar) {
                }

                @Override
                public void onCalendarSelect(com.zallavan.todolist.widget.calendarview.Calendar calendar, boolean isClick) {
                    // Order matters: the year flag is checked before anything else, so closing the
                    // year picker changes neither the back button nor the list.
                    if (isBackFromYear) {
                        isBackFromYear = false;
                        return;
                    }

                    // Today hides the back-to-today button; any other day shows it.
                    configBtnBack(!calendar.isCurrentDay());

                    // A programmatic scroll ends here, after the back button is updated but before
                    // the list can open.
                    if (dontShowTaskListView) {
                        dontShowTaskListView = false;
                        return;
                    }
                    // The scheme string is JSON for a CalendarScheme; the list opens only if it
                    // parses to at least one task content entry, so tapping an unmarked day only
                    // updates the back button.
                    if (!TextUtils.isEmpty(calendar.getScheme())) {
                        CalendarScheme schemeData = JSON.parseObject(calendar.getScheme(), CalendarScheme.class);
                        if (schemeData != null && schemeData.getTaskContentList() != null && schemeData.getTaskContentList().size() > 0) {
                            setTaskListView(true);
                            return;
                        }
                    }

                }
            });

            mRootView.findViewById(R.id.title_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title-bar add shortcut reuses the floating button's handler, so both
                    // paths open the same dialog.
                    btnAdd.callOnClick();
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long calendarTimeInMillis;
                    // The new task dialog is preset to the selected calendar day.
                    calendarTimeInMillis=mCalendarView.getSelectedCalendar().getTimeInMillis();
                    addTaskDialog=new AddTaskDialog(getActivity(),calendarTimeInMillis);
                    if (!addTaskDialog.isShowing()) {
                        addTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Drops the reference once closed so a later tap builds a fresh
                                // dialog.
                                addTaskDialog = null;
                            }
                        });
                        addTaskDialog.setOnAddTaskListener(new AddTaskDialog.OnAddTaskListener() {
                            @Override
                            public void onAdd(String title, String content, long todoTime, long reminderTime, int color,
                                              RepeatRule rule, String listId, int magicC210Amount, String categoryId) {
                                // set_vibrator_open defaults to true, so the 100 ms vibration
                                // happens unless turned off.
                                if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                                    SoundUtils.vibrator(getActivity(), 100);
                                }
                                addTask(title, content, todoTime, reminderTime, color, rule, listId, magicC210Amount, categoryId);
                                // The flag is raised before scrolling so the select event from the
                                // scroll does not open the list. Calendar.MONTH is zero-based,
                                // hence +1: a March date gives 2, sent as 3.
                                dontShowTaskListView=true;

                                Calendar calendar=Calendar.getInstance();
                                calendar.setTimeInMillis(todoTime);
                                mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),true);
                            }
                        });
                        addTaskDialog.show();
                    }
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Raising the flag first keeps the return to today from opening that day's
                    // list.
                    dontShowTaskListView = true;
                    mCalendarView.scrollToCurrent(true);

                }
            });

        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The week-start preference is read again on every resume, so a change made while this
        // screen was away shows up. After a 100 ms delay the screen is forced back to calendar
        // mode, which also reloads the month.
        if (mCalendarView!=null){
            configCalendarStart();
            mCalendarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTaskListView(false);
                }
            },100);
        }
        long now = new Date().getTime();

        // On the first resume the time is recorded and a sync is started; on later resumes the
        // calendar jumps to the new today only if the date has changed, e.g. leaving at 23:59 and
        // returning at 00:01.
        if (mLasCurrentDate > 0) {
            if (!DateUtil.isSameDay(mLasCurrentDate, now)) {
                mLasCurrentDate = now;
                changeCurrentDay();
            }
        } else {
            mLasCurrentDate = now;
            syncStart();
        }

        // Auto-sync runs when another screen requested it or when more than AUTO_SYNC_INTERVAL
        // (five minutes) has passed since the last sync started. mLasSyncTime stays 0 until a sync starts, so
        // the elapsed check also passes on the first resume.
        if (Application.tempNeedSync || (now - mLasSyncTime) > Global.AUTO_SYNC_INTERVAL) {
            Application.tempNeedSync = false;
            LogHelper.i(getClass(),"AUTO SYNC");
            syncStart();
        }

        // A one-shot request from another screen; the questionnaire guide appears only if
        // have_questionnaire is still false.
        if (Application.tempAfterVipShowQuestionnaire) {
            Application.tempAfterVipShowQuestionnaire = false;
            if (!SharedPre.instance().getBoolean("have_questionnaire")) {
                new QuestionnaireGuideDialog(getActivity()).show();
            }
        }

    }

    /**
     * The current date is refreshed before scrolling so the scroll targets the new day.
     */
    private void changeCurrentDay() {
        mCalendarView.updateCurrentDate();
        mCalendarView.scrollToCurrent(true);
    }

    private void configBtnBack(boolean show) {
        if (show) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the two modes. List mode hides the calendar and the back-to-today button,
     * sets a zero title margin and appends the selected day's tasks. Calendar mode restores a 15
     * dp left margin (45 px at density 3), updates the back button and reloads the month.
     */
    void setTaskListView(boolean isShow) {
        if (isShow) {
            configBtnBack(false);
            btnAdd.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mCalendarView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.month_view_task_list);
            ViewUtil.reLRMarginRelativeLayout(mTitle, 0, 0);
            queryTasksBySelectDate(false);
        } else {
            configBtnBack(!mCalendarView.getSelectedCalendar().isCurrentDay());
            btnAdd.setVisibility(View.GONE);
            mBack.setVisibility(View.GONE);
            mCalendarView.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.month_view);
            ViewUtil.reLRMarginRelativeLayout(mTitle, (int) (Global.density * 15), 0);
            recyclerView.setVisibility(View.GONE);
            queryMonthTasks();
        }
    }

    /**
     * The mode is not stored separately; the recycler's visibility is the single source of truth.
     */
    boolean isTaskListViewShown() {
        return recyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Called after each query, so the title follows the selection: a full date in list mode, year
     * and month in calendar mode.
     */
    private void updateTitleMonthText() {
        if (isTaskListViewShown()){
            mTitle.setText(getString(R.string.month_view_task_list) + "  " + DateUtil.getDateStrYMd(getActivity(),
                    mCalendarView.getSelectedCalendar().getTimeInMillis()));
        }else {
            mTitle.setText(getString(R.string.month_view) + "  " + DateUtil.getDateStrYM(getActivity(),
                    mCalendarView.getSelectedCalendar().getTimeInMillis()));
        }
    }

    /**
     * Uses the selected day's year, for opening the picker; the overload below shows whatever year
     * is being browsed.
     */
    private void updateTitleYearText() {
        mTitle.setText(getString(R.string.month_view) + "  " + mCalendarView.getSelectedCalendar().getYear());
    }

    private void updateTitleYearText(int year) {
        mTitle.setText(getString(R.string.month_view) + "  " + year);
    }

    private void configCalendarStart() {
        if (SharedPre.instance().getBoolean("set_week_start_sun")) {
            mCalendarView.setWeekStarWithSun();
        } else {
            mCalendarView.setWeekStarWithMon();
        }
    }

    /**
     * Returns early if a sync is already flagged, if there is no network, or if the user allows
     * sync only on Wi-Fi and Wi-Fi is off. set_sync_all_web defaults to true, so by default any
     * network is enough.
     */
    private void syncStart() {
        if (Application.isSyncTask) {
            //正在同步
            return;
        }
        if (!Util.isNetworkConnected(getActivity())) {
            //无网络
            return;
        }
        if (SharedPre.instance().getBooleanDefTrue("set_sync_all_web")
                || Util.isWifiConnected(getActivity())) {
            //满足同步
        } else {
            //用户设置仅WIFI
            LogHelper.i(getClass(), getString(R.string.tip_stop_sync_no_wifi));
            return;
        }
        // start shows the spinner and stamps mLasSyncTime for the auto-sync interval; a
        // data-received step reloads the month; success or failure hides the spinner.
        TaskSyncManager.instance().syncStart(getActivity(), new TaskSyncManager.OnSyncListener() {
            @Override
            public void start() {
                showSyncLoading(true);
                mLasSyncTime = System.currentTimeMillis();
            }

            @Override
            public void syncGetDataSuccess() {
                queryMonthTasks();
            }

            @Override
            public void syncSuccess() {
                showSyncLoading(false);
                // After a successful sync, a watch is pinged while one is in use, and the task
                // list is pushed to it when the ping reports online with a code other than 200.
                if (HmDeviceManager.isHmUsing()) {
                    HmDeviceManager.instance().pingDevice(getActivity(), new HmDeviceManager.OnPingDeviceListener() {
                        @Override
                        public void online(boolean online, int code) {
                            if (online && code != 200) {
                                getWatchTaskList();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });

                }
            }

            @Override
            public void firstSyncGetLargeData() {

            }

            @Override
            public void syncFailed() {
                showSyncLoading(false);
            }
        });
    }

    private void showSyncLoading(boolean show) {
        LogHelper.i(getClass(), "syncStart showSyncLoading " + show);

        // This is the flag syncStart checks, so it is raised and cleared together with the
        // spinner; besides here, it is reset only in onDestroy.
        Application.isSyncTask = show;
        if (show) {
            mSyncLoading.setVisibility(View.VISIBLE);
        } else {
            mSyncLoading.setVisibility(View.GONE);
        }
    }

    private void openTaskDetailActy(String taskId) {
        openTaskDetailActy(taskId, false);
    }

    /**
     * Any open detail dialog is dismissed first, so only one is shown. On close, its flags decide
     * whether to reload the day list in refresh mode and whether to sync, and the shared task list
     * is always marked for update.
     */
    private void openTaskDetailActy(String taskId, boolean showPickTime) {
        if (taskDetailDialog != null && taskDetailDialog.isShowing()) {
            LogHelper.i(TodoFragment.class, "openTaskDetailActy taskDetailDialog.isShowing = " + taskDetailDialog.isShowing() + "  dismiss");
            taskDetailDialog.dismiss();
        }
        taskDetailDialog = new TaskDetailDialog(getActivity(), taskId, showPickTime, new TaskDetailDialog.OnTaskDetailListener() {
            @Override
            public void onDismiss(boolean needUpdateTaskList, boolean needSync, boolean needUpdateBoxList) {
                LogHelper.i(TodoFragment.class, "onDismiss  needUpdateTaskList:" + needUpdateTaskList + "  needSync:" + needSync + "  needUpdateBoxList:" + needUpdateBoxList);
                if (needUpdateTaskList) {
                    queryTasksBySelectDate(true);
                }
                if (needSync) {
                    syncStart();
                }
                Application.tempNeedUpdateTaskList = true;
            }

        });
        taskDetailDialog.show();
    }

    private void addTask(String title, String content, long todoTime, long reminderTime,
                         int color, RepeatRule rule, String listId, int magicC210Amount, String categoryId) {
        if (rule != null && todoTime > 0) {
            // A loading dialog covers only the repeat path.
            loadingDialog=new LoadingDialog(getActivity());
            if (!loadingDialog.isShowing()) {
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
                loadingDialog.show();
            }
            taskOperateManager.addRepeatTask(title, content, DateUtil.getZeroTime(todoTime),
                    reminderTime, color, rule, listId, magicC210Amount, categoryId, new TaskOperateManager.OnAddRepeatTaskListener() {
                @Override
                public void addSuccess() {
                    // Checked for null because the dismiss listener above clears the field.
                    if (loadingDialog!= null
                            &&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // Marks the shared list stale, syncs and refreshes the marks; the repeat path
                    // does not reload the day list.
                    Application.tempNeedUpdateTaskList = true;
                    syncStart();
                    queryMonthTasks();
                }
            });
        } else {
            taskOperateManager.addTask(title, content, DateUtil.getZeroTime(todoTime),
                    reminderTime, color, listId, magicC210Amount, categoryId, new TaskOperateManager.OnAddTaskListener() {
                @Override
                public void addSuccess() {
                    Application.tempNeedUpdateTaskList = true;
                    syncStart();
                    queryMonthTasks();
                    // The single-task path also appends to the day list, but only while it is
                    // visible.
                    if (isTaskListViewShown()){
                        queryTasksBySelectDate(false);
                    }
                }
            });
        }
    }

    /**
     * Queries the days the calendar currently spans. Each of the two queries clears the marks
     * before setting its own, so when subscribed calendars are on, whichever callback runs last
     * decides the marks shown. Both update the title and the home-screen widget.
     */
    private void queryMonthTasks() {
        //查询该日期区间的任务Task
        taskOperateManager.queryTasksCalendar(mCalendarView.getCurrentMonthCalendars(), true, false,
                new TaskOperateManager.OnQueryTasksCalendarListener() {
            @Override
            public void querySchemeDates(Map<String, com.zallavan.todolist.widget.calendarview.Calendar> schemeDates) {
                mCalendarView.clearSchemeDate();
                mCalendarView.setSchemeDate(schemeDates);
                updateTitleMonthText();

                //更新widget
                Util.updateAppWidget(getActivity(), AppWidgetManager.getInstance(getActivity()));
            }
        });

        // The second query, with the third argument true, runs only when calendar_subscribe_open
        // is set.
        if (SharedPre.instance().getBoolean("calendar_subscribe_open")) {
            taskOperateManager.queryTasksCalendar(mCalendarView.getCurrentMonthCalendars(), true, true,
                    new TaskOperateManager.OnQueryTasksCalendarListener() {
                @Override
                public void querySchemeDates(Map<String, com.zallavan.todolist.widget.calendarview.Calendar> schemeDates) {
                    mCalendarView.clearSchemeDate();
                    mCalendarView.setSchemeDate(schemeDates);
                    updateTitleMonthText();

                    //更新widget
                    Util.updateAppWidget(getActivity(), AppWidgetManager.getInstance(getActivity()));
                }
            });
        }
    }

    /**
     * Asks for the selected day's tasks, passing the constant 3 as given. The adapter receives the
     * isRefresh value the callback hands back, not necessarily the one passed in.
     */
    private void queryTasksBySelectDate(boolean isRefresh) {
        taskOperateManager.queryTasksByDate(isRefresh,
                mCalendarView.getSelectedCalendar().getTimeInMillis(),
                3,
                new TaskOperateManager.OnQueryTaskByDateListener() {
            @Override
            public void queryTasks(List<Task> tasks, boolean isRefresh) {
                todoTaskAdapter.addList(tasks, isRefresh);
                updateTitleMonthText();

                //更新widget
                Util.updateAppWidget(getActivity(), AppWidgetManager.getInstance(getActivity()));
            }
        });
    }


    /**
     * Like the sub-task, delete and update helpers below, this syncs and then reloads the day list
     * in non-refresh mode once the change is stored.
     */
    private void updateIsCompleteById(String taskId, boolean isComplete) {
        taskOperateManager.updateIsCompleteByTaskId(taskId, isComplete, new TaskOperateManager.OnUpdateTaskComListener() {
            @Override
            public void updateCom() {
                syncStart();
                queryTasksBySelectDate(false);
            }
        });
    }

    private void updateSubTask(String taskId, String subTaskId, boolean isComplete) {
        taskOperateManager.updateSubTaskComplete(taskId, subTaskId, isComplete, new TaskOperateManager.OnUpdateSubComListener() {
            @Override
            public void updateCom() {
                syncStart();
                queryTasksBySelectDate(false);
            }
        });
    }

    private void deleteTask(Task task) {
        taskOperateManager.deleteTask(task, new TaskOperateManager.OnDeleteTaskListener() {
            @Override
            public void deleteSuccess() {
                syncStart();
                queryTasksBySelectDate(false);
                ToastHelper.show(getActivity(), R.string.have_delete);
            }
        });
    }

    private void updateTask(Task task, boolean reminderOpen) {
        task.setTodoTime(DateUtil.getZeroTime(task.getTodoTime()));
        taskOperateManager.updateTask(task, reminderOpen, new TaskOperateManager.OnUpdateTaskListener() {
            @Override
            public void updateSuccess(int updateTaskNum) {
                syncStart();
                queryTasksBySelectDate(false);
            }
        });
    }

    /**
     * Unlike the other edits, a reorder only reloads the day list and does not call syncStart.
     */
    private void changeNewSortAndTodoTime(Task srcTask, long destTaskTodoTime, float destTaskSort) {
        taskOperateManager.updateTaskSortAndTodoTime(srcTask, destTaskTodoTime, destTaskSort, new TaskOperateManager.OnUpdateSortListener() {
            @Override
            public void updateSuccess() {
                queryTasksBySelectDate(false);
            }
        });
    }

    /**
     * Receives item actions from the adapter and maps each one to an operation above; most paths
     * mark the shared task list for update.
     */
    private OnTaskListListener onAdapterTaskListListener = new OnTaskListListener() {

        @Override
        public void onTaskClick(String taskId) {
            openTaskDetailActy(taskId);
        }

        @Override
        public void onTaskSearchClick(String taskId, long todoTime) {
            // Opens the detail and also scrolls the calendar to the task's day, with the month
            // made one-based as in the add flow.
            openTaskDetailActy(taskId);
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(todoTime);
            mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),true);
        }

        @Override
        public void onTaskSign(final Task task, TextView reminderOpen, RectSmoothCheckBox signCh) {
            // aimState is the new completion state. The reminder label is hidden when completing,
            // and sound (set_voice_open) and vibration play only on completion, both defaulting
            // on.
            final boolean aimState = !task.isComplete();
            reminderOpen.setVisibility(aimState ? View.GONE : View.VISIBLE);
            if (SharedPre.instance().getBooleanDefTrue("set_voice_open")) {
                if (aimState) {
                    SoundUtils.playSignSound(getActivity(), R.raw.ok);
                }
            }

            if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                if (aimState) {
                    SoundUtils.vibrator(getActivity(), 50);
                }
            }
            // The listener is installed before setChecked so the change fires it; the stored
            // update runs 240 ms later, after the check animation.
            signCh.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCompoundButton view, boolean isChecked) {
                    LogHelper.i(CalendarFragment.this.getClass(), "onCheckedChanged isChecked " + isChecked + "  aimState = " + aimState);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateIsCompleteById(task.getTaskId(), aimState);
                        }
                    }, 240);
                }
            });
            signCh.setChecked(aimState, true, true);
            Application.tempNeedUpdateTaskList = true;
        }

        @Override
        public void onSubTaskSign(Task task, String subTaskId, boolean complete) {
            // An empty sub-task id is ignored entirely, with no sound and no update.
            if (!TextUtils.isEmpty(subTaskId)) {
                if (complete) {
                    if (SharedPre.instance().getBooleanDefTrue("set_voice_open")) {
                        SoundUtils.playSignSound(getActivity(), R.raw.ok);
                    }
                }
                updateSubTask(task.getTaskId(), subTaskId, complete);
                Application.tempNeedUpdateTaskList = true;
            }
        }

        @Override
        public void onTaskSortChange(long destTaskTodoTime, float destTaskSort,
                                     Task srcTask) {
            // A negative sort value only reloads the list. Otherwise, with a positive target day
            // the reminder, if set, is merged onto that day and sort and day are saved; with
            // target day 0 the reminder is cleared and the task is saved through updateTask.
            if (destTaskSort < 0) {
                queryTasksBySelectDate(false);
            } else {
                if (destTaskTodoTime > 0) {
                    if (srcTask.getReminderTime() > 0) {
                        srcTask.setReminderTime(DateUtil.mergeTodo_Reminder(destTaskTodoTime, srcTask.getReminderTime()));
                    }
                    changeNewSortAndTodoTime(srcTask, destTaskTodoTime, destTaskSort);
                } else {
                    srcTask.setReminderTime(0);
                    updateTask(srcTask, true);
                }
            }
            Application.tempNeedUpdateTaskList = true;
        }

        @Override
        public void onTomatoLink(Task task) {
            // Works only when the host activity is MainActivity; any exception, such as a failed
            // cast, is caught and printed.
            try {
                ((MainActivity) getActivity()).linkTomatoTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDelete(Task task) {
            deleteTask(task);
            Application.tempNeedUpdateTaskList = true;
        }
    };

    /**
     * Runs only while a watch is in use: the watch task list JSON is sent to the device, and every
     * send callback is left empty.
     */
    private void getWatchTaskList() {
        if (HmDeviceManager.isHmUsing()) {
            taskOperateManager.queryWatchTaskList(new TaskOperateManager.OnQueryHmTaskListListener() {
                @Override
                public void queryTasks(String taskListJson) {
                    HmDeviceManager.instance().sendMessage(getActivity(), taskListJson, new HmDeviceManager.OnSendMessageListener() {
                        @Override
                        public void onSendProgress(long progress) {
                        }

                        @Override
                        public void onSendError(String error) {
                        }

                        @Override
                        public void onNoneDevice() {
                        }

                        @Override
                        public void onSendResult(int result) {
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The dialog is created on first use and reused afterward; each call replaces its message and
     * shows it as cancelable.
     */
    public void buildProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void Success(String api, Object data) {

    }

    /**
     * A code of -1 shows the error text alone; any other code is appended, e.g. "Timeout (504)".
     */
    @Override
    public void Failed(String api, int code, String error) {
        if (code != -1) {
            ToastHelper.show(getActivity(), error + " (" + code + ")");
        } else {
            ToastHelper.show(getActivity(), error);
        }
    }

    /**
     * Clears the global sync flag and resets mLasCurrentDate, so a later resume of this instance
     * is handled as a first resume and starts a sync.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.isSyncTask = false;
        mLasCurrentDate = 0;
    }
}
