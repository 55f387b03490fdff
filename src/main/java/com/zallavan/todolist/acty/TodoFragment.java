package com.zallavan.todolist.acty;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.ListTodoTaskAdapter;
import com.zallavan.todolist.adapter.OnTaskListListener;
import com.zallavan.todolist.adapter.TodoBoxAdapter;
import com.zallavan.todolist.adapter.TodoItemTouchHelperCallback;
import com.zallavan.todolist.adapter.TodoTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.HmFastLoginQuery;
import com.zallavan.todolist.model.QrCode;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetDetailUser;
import com.zallavan.todolist.net.api.ApiMoveTaskNotes;
import com.zallavan.todolist.net.api.ApiScanQrCode;
import com.zallavan.todolist.nlp.NlpTaskManager;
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
import com.zallavan.todolist.widget.CommentGuideDialog;
import com.zallavan.todolist.widget.CusRecyclerView;
import com.zallavan.todolist.widget.FindHMDialog;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LoadingDialog;
import com.zallavan.todolist.widget.MoveTodaySelectDialog;
import com.zallavan.todolist.widget.MultiPlatformGuideDialog;
import com.zallavan.todolist.widget.QuestionnaireGuideDialog;
import com.zallavan.todolist.widget.SearchTaskDialog;
import com.zallavan.todolist.widget.SlideDrawerLayout;
import com.zallavan.todolist.widget.TaskDetailDialog;
import com.zallavan.todolist.widget.TodoBoxDialog;
import com.zallavan.todolist.widget.TodoChromeMenu;
import com.zallavan.todolist.widget.TopLineChartView;
import com.zallavan.todolist.widget.WelcomeAndCalendarDialog;
import com.zallavan.todolist.widget.calendarview.CalendarLayout;
import com.zallavan.todolist.widget.calendarview.CalendarView;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;
import com.zallavan.todolist.widget.rectcheckbox.SmoothCompoundButton;
import com.zallavan.todolist.widget.wave.WaveformView;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.wearengine.device.Device;
import com.king.zxing.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TodoFragment extends Fragment implements OnApiListener {
    public static final int PERMISSION_CAMERA_REQUEST = 22;
    /**
     * Request code passed with the CaptureActivity intent in requestPermissionCamera. Because
     * startActivityForResult is called on the host activity, the scan result is delivered to that
     * activity's onActivityResult and not to this fragment.
     */
    public static final int SCAN_REQUEST = 21;

    /**
     * Handler 消息类型
     */
    private final int PLAY_SOUD = 0x00;
    /**
     * The "what" codes that handler.handleMessage branches on. HM_LOG carries a String to append
     * to the debug text, SEND_MSG carries the serialized watch task list, and PLAY_SOUD,
     * GET_HM_LIST and FAST_LOGIN_QUERY carry no payload.
     */
    private final int HM_LOG = 99;
    private final int GET_HM_LIST = 98;
    private final int SEND_MSG = 97;
    private final int FAST_LOGIN_QUERY = 100;

    /**
     * Set only once by onCreateView; later onCreateView calls return this same view with its
     * existing listeners instead of inflating and wiring a new one.
     */
    private View mRootView;
    private SwipeRefreshLayout calenderSwipeRefresh;
    private CusRecyclerView calenderRecyclerView;
    private SwipeRefreshLayout listSwipeRefresh;
    private CusRecyclerView listRecyclerView;
    private ProgressBar mSyncLoading;
    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;
    private ImageView mTitleSync;
    private ImageView mTitleShare;
    private FontTextView mTitle;
    private ImageView mTitleIcon;
    private View mBoxLayout;
    private FontTextView mBoxNum;
    private FontTextView mYearMonthText;
    private View mYearMonthClose;
    private ImageView mYearMonthCloseImage;
    private View mYearMonthLayout;
    private TopLineChartView mWorkloadTrendChart;
    private View mTipTaskChart;
    private View mTipSpeechAdd;
    private View moveTodayGuide;
    private FontTextView moveTodayText;
    private View vipGuideViewDay234;

    private FloatingActionButton btnBack;
    private WaveformView waveformView;
    private FloatingActionButton btnAdd;

    private TodoTaskAdapter todoTaskAdapter;
    private ListTodoTaskAdapter listTodoTaskAdapter;

    /**
     * Time at which the last sync started, written in the OnSyncListener.start callback. onResume
     * compares the current time against it to decide on an automatic sync.
     */
    private long mLasSyncTime;//上次同步时间
    private TodoBoxDialog todoBoxDialog;
    private SearchTaskDialog searchTaskDialog;
    private TaskOperateManager taskOperateManager;
    /**
     * Turns true the first time showSyncLoading(false) runs, so the move-to-today guide is checked
     * from a finished sync only once per fragment instance.
     */
    private boolean isFirstLoadToT;//是否已加载过移到今日的引导
    /**
     * Set by onResume when the day changes and cleared by the three move-today buttons.
     * syncGetDataSuccess reads it to decide whether to re-check yesterday's unfinished tasks.
     */
    private boolean needQueryYesterday;//是否查询昨日未完成
    /**
     * Day reference for onResume: 0 means no resume has happened yet, which triggers the
     * first-resume sync. onDestroy sets it back to 0.
     */
    private long mLasCurrentDate = 0;//上次使用的日期
    private FindHMDialog findHMDialog;
    /**
     * Last connection state reported by the wearable monitor; 0 until the first report.
     * hmRegisterMonitor uses it to detect a reconnect.
     */
    int lastMonitorState;//上次监听状态
    private TaskDetailDialog taskDetailDialog;
    private LoadingDialog loadingDialog;
    private ProgressDialog progressDialog;
    /**
     * Number of tasks in the box, written by queryBoxTaskNum and rendered by updateTodoBoxView.
     */
    private int todoBoxNum;
    private AddTaskDialog addTaskDialog;
    private TodoChromeMenu todoChromeMenu;
    private MultiPlatformGuideDialog multiPlatformGuideDialog;
    /**
     * Points from the most recent workload chart query; the chart's onSelect indexes into this
     * list by position.
     */
    private List<ChartPoint> mChartList;

    private TodoBoxAdapter.OnBoxListListener onBoxListListener = new TodoBoxAdapter.OnBoxListListener() {

        @Override
        public void onBoxClick(final Task task) {
            // fromBox is true here so the detail dialog knows it was opened from the box; the
            // plain openTaskDetailActy(String) path passes false.
            openTaskDetailActy(task.getTaskId(), true);
        }

        @Override
        public void onMoveDate(Task task, long todayTime) {
            // A non-positive todayTime changes nothing: no write, no toast and no box reload.
            if (todayTime > 0) {
                task.setTodoTime(todayTime);
                // updateView is false here. updateTask still reloads the main lists on success,
                // and the box list itself is refreshed by the delayed runnable below 500 ms later.
                updateTask(task, false);
                ToastHelper.show(getActivity(), R.string.tip_move_success);
                mTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryTasksInBox();
                    }
                }, 500);
            }
        }

        @Override
        public void onBoxSetCategory(Task task, int categoryId) {
            // The chosen category id is stored in the task's standbyInt1 field before the update
            // is written.
            task.setStandbyInt1(categoryId);
            updateTask(task, false);
            ToastHelper.show(getActivity(), R.string.set_success);
            mTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryTasksInBox();
                }
            }, 200);
        }

        @Override
        public void onBoxScreen() {
            // Filtering the box re-reads both the box list and the badge count 200 ms later.
            mTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryTasksInBox();
                    queryBoxTaskNum();
                }
            }, 200);
        }

        @Override
        public void onBoxDelete(Task task) {
            // Passing true makes deleteTask refresh the box list and count instead of the main
            // task lists.
            deleteTask(task, true);
        }
    };

    private OnTaskListListener onAdapterTaskListListener = new OnTaskListListener() {
        @Override
        public void onTaskClick(String taskId) {
            // This overload waits 100 ms and then opens the detail dialog with fromBox set to
            // false.
            openTaskDetailActy(taskId);
        }

        @Override
        public void onTaskSearchClick(String taskId, long todoTime) {
            openTaskDetailActy(taskId);
            // Only in calendar mode (0) does the calendar jump to the found task's day.
            // Calendar.MONTH is zero-based, so a month index of 2 is passed as 3.
            int viewMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
            if (viewMode == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(todoTime);
                mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), true);
            }
        }


        @Override
        public void onTaskSign(final Task task, TextView tvTag, RectSmoothCheckBox sign) {
            // aimState is the state the tap moves the task to. For an incomplete task it is true,
            // so the tag is hidden and the sound and vibration below may fire; for a completed
            // task it is false and only the tag is shown again.
            final boolean aimState = !task.isComplete();
            if (aimState) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
            }
            // Sound and vibration fire only when a task is being completed, and each is gated by
            // its own preference, which defaults to on.
            if (SharedPre.instance().getBooleanDefTrue("set_voice_open") && aimState) {
                // The sound is queued on handler instead of being played inline; handleMessage
                // plays R.raw.ok when the message is processed.
                handler.obtainMessage(PLAY_SOUD).sendToTarget();
            }
            if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open") && aimState) {
                SoundUtils.vibrator(getActivity(), 50);
            }
            // The listener is replaced on each tap so it captures this task and this aimState. The
            // database write happens only inside it, 240 ms after the checkbox reports a change;
            // if no change is reported, the task is not updated.
            sign.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCompoundButton button, boolean isChecked) {
                    LogHelper.i(TodoFragment.this.getClass(), "onCheckedChanged isChecked " + isChecked + "  aimState = " + aimState);
                    button.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateIsCompleteByTaskId(task.getTaskId(), aimState);
                        }
                    }, 240);
                }
            });
            sign.setChecked(aimState, true, true);

            // The comment guide is offered at most once for each time the flag is set, because the
            // flag is cleared first. It is also skipped if "comment_click" is already stored.
            if (aimState && Application.tempNeedShowCommentGuide) {
                Application.tempNeedShowCommentGuide = false;
                if (!SharedPre.instance().getBoolean("comment_click")) {
                    new CommentGuideDialog(getActivity()).show();
                }
            }
        }

        @Override
        public void onSubTaskSign(Task task, String subId, boolean aimState) {
            // An empty subtask id is ignored entirely, including the sound.
            if (!TextUtils.isEmpty(subId)) {
                if (aimState && SharedPre.instance().getBooleanDefTrue("set_voice_open")) {
                    handler.obtainMessage(PLAY_SOUD).sendToTarget();
                }
                updateSubTaskComplete(task.getTaskId(), subId, aimState);
            }
        }

        @Override
        public void onTaskSortChange(long todoTimeMove, float newTaskSort, Task task) {
            // A negative sort value writes nothing and only reloads the lists.
            if (newTaskSort < 0) {
                queryTasksBySelectDate(false, 7);
            } else {
                if (todoTimeMove > 0) {
                    //拖动日期
                    //修改提醒日期
                    if (task.getReminderTime() > 0) {
                        task.setReminderTime(DateUtil.mergeTodo_Reminder(todoTimeMove, task.getReminderTime()));
                    }
                    changeNewSortAndTodoTime(task, todoTimeMove, newTaskSort);
                } else {
                    // Without a target date the task loses both its date and its reminder (both
                    // become 0) and is saved with the new sort, with updateView set to true.
                    task.setTodoTime(0);
                    task.setReminderTime(0);
                    task.setTaskSort(newTaskSort);
                    updateTask(task, true);
                }
            }
        }

        @Override
        public void onTomatoLink(final Task task) {
            // Requires the host to be MainActivity. A null activity or a different host throws,
            // the exception is only printed, and the task is not linked.
            try {
                ((MainActivity) getActivity()).linkTomatoTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDelete(final Task task) {
            // Passing false makes deleteTask reload the main task lists instead of the box.
            deleteTask(task, false);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups and listener wiring below run only on the first call, when no root view
        // is cached yet.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_todo, container, false);

            mCalendarLayout = (CalendarLayout) mRootView.findViewById(R.id.calendarLayout);
            mCalendarView = (CalendarView) mRootView.findViewById(R.id.calendarView);
            mTitle = (FontTextView) mRootView.findViewById(R.id.title_text);
            mTitleIcon = (ImageView) mRootView.findViewById(R.id.title_mode_icon);
            mTitleSync = (ImageView) mRootView.findViewById(R.id.title_sync);
            mTitleShare = (ImageView) mRootView.findViewById(R.id.title_share);
            mBoxLayout = mRootView.findViewById(R.id.title_box);
            mBoxNum = (FontTextView) mRootView.findViewById(R.id.title_box_num);

            mWorkloadTrendChart = (TopLineChartView) mRootView.findViewById(R.id.line_chart);
            mYearMonthLayout = mRootView.findViewById(R.id.year_month_layout);
            mYearMonthText = (FontTextView) mRootView.findViewById(R.id.year_month_text);
            mYearMonthClose = mRootView.findViewById(R.id.year_month_close);
            mYearMonthCloseImage = (ImageView) mRootView.findViewById(R.id.year_month_close_img);

            waveformView = (WaveformView) mRootView.findViewById(R.id.waveform_view);

            btnAdd = (FloatingActionButton) mRootView.findViewById(R.id.btn_sure);
            btnBack = (FloatingActionButton) mRootView.findViewById(R.id.btn_back);
            mSyncLoading = (ProgressBar) mRootView.findViewById(R.id.sync_loading);

            calenderSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler_refresh);
            calenderRecyclerView = (CusRecyclerView) mRootView.findViewById(R.id.recycler);

            listSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler2_refresh);
            listRecyclerView = (CusRecyclerView) mRootView.findViewById(R.id.recycler2);

            vipGuideViewDay234 = mRootView.findViewById(R.id.vip_guide_view);
            mTipTaskChart = mRootView.findViewById(R.id.tip_task_chart);
            mTipSpeechAdd = mRootView.findViewById(R.id.tip_speech_add);

            moveTodayGuide = mRootView.findViewById(R.id.move_today_guide);
            moveTodayText = (FontTextView) mRootView.findViewById(R.id.move_today_text);

            // Both pull-to-refresh spinners take their colour from the theme attribute color_5.
            calenderSwipeRefresh.setColorSchemeColors(ViewUtil.getAttrColor(getActivity(), R.attr.color_5));
            listSwipeRefresh.setColorSchemeColors(ViewUtil.getAttrColor(getActivity(), R.attr.color_5));

            // The back-to-today button starts hidden; switchViewModeUI below shows it again in
            // calendar mode when the selected day is not today.
            showBackTodayBtn(false);
            // Created before the initial queries at the end of this block and before any listener
            // that uses it can fire.
            taskOperateManager = new TaskOperateManager();

            calenderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            todoTaskAdapter = new TodoTaskAdapter(getActivity());
            todoTaskAdapter.setOnTaskListListener(onAdapterTaskListListener);
            calenderRecyclerView.setAdapter(todoTaskAdapter);

            ItemTouchHelper.Callback calenderTodoCallback = new TodoItemTouchHelperCallback(getActivity(), todoTaskAdapter);
            ItemTouchHelper calenderTodoTouchHelper = new ItemTouchHelper(calenderTodoCallback);
            calenderTodoTouchHelper.attachToRecyclerView(calenderRecyclerView);

            listRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // When the list adapter asks for an update, both lists are re-queried. The int
            // argument of queryTasksBySelectDate is only written to the log, to tell callers
            // apart.
            listTodoTaskAdapter = new ListTodoTaskAdapter(getActivity(), new ListTodoTaskAdapter.OnRequestUpdateListener() {
                @Override
                public void onListUpdate() {
                    queryTasksBySelectDate(false, 0);
                }
            });
            listTodoTaskAdapter.setOnTaskListListener(onAdapterTaskListListener);
            listRecyclerView.setAdapter(listTodoTaskAdapter);

            ItemTouchHelper.Callback listTodoCallback = new TodoItemTouchHelperCallback(getActivity(), listTodoTaskAdapter);
            ItemTouchHelper listTodoTouchHelper = new ItemTouchHelper(listTodoCallback);
            listTodoTouchHelper.attachToRecyclerView(listRecyclerView);

            // The stored mode defaults to 0 (calendar). isInit set to true makes switchViewModeUI
            // choose chart visibility from the preference alone, without looking at the calendar's
            // expand state.
            int viewMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
            switchViewModeUI(viewMode, true);

            // The same share-or-sync icon choice is made again in Success once fresh user details
            // arrive.
            if (SharedPre.instance().getBoolean("isDoublemint")) {
                mTitleSync.setVisibility(View.GONE);
                mTitleShare.setVisibility(View.VISIBLE);
            } else {
                mTitleSync.setVisibility(View.VISIBLE);
                mTitleShare.setVisibility(View.GONE);
            }
            mTitleSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SetSyncActivity.class);
                    startActivity(intent);
                }
            });
            mTitleShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShareTaskListActivity.class);
                    // The share screen receives the selected calendar day in milliseconds under
                    // "currentDate".
                    intent.putExtra("currentDate", mCalendarView.getSelectedCalendar().getTimeInMillis());
                    startActivity(intent);
                }
            });
            // Toggling the drawer needs a MainActivity host; if the fragment is detached,
            // getActivity() is null and the tap is ignored.
            mRootView.findViewById(R.id.title_mode_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    SlideDrawerLayout slideDrawerLayout = ((MainActivity) getActivity()).getSlideDrawerLayout();
                    if (slideDrawerLayout != null) {
                        slideDrawerLayout.toggleDrawer();
                    }
                }
            });
            if (getActivity() != null) {
                SlideDrawerLayout slideDrawerLayout = ((MainActivity) getActivity()).getSlideDrawerLayout();
                if (slideDrawerLayout != null) {
                    // Choosing a mode in the drawer saves both the view mode and the category
                    // index before switching the UI, because switchViewModeUI and
                    // switchCategoryView read them back from SharedPre.
                    slideDrawerLayout.setSlideListener(new SlideDrawerLayout.OnSlideListener() {
                        @Override
                        public void onSwitchSlide(int todoMode, int categoryMode) {
                            SharedPre.instance().setInt("todo_view_mode_2020217", todoMode);
                            SharedPre.instance().setInt("category_list_mode_2020217", categoryMode);
                            switchViewModeUI(todoMode);
                            queryTasksBySelectDate(false, 19);
                        }
                    });
                }
            }
            // The year-month text reacts only in calendar mode with the month view expanded; there
            // it opens or closes the year selector, which starts at the selected year.
            mYearMonthText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                    if (todoMode != 0) {
                        return;
                    }
                    if (!mCalendarLayout.isExpand()) {
                        return;
                    }
                    if (mCalendarView.isYearSelectLayoutVisible()) {
                        mCalendarView.closeYearSelectLayout();
                    } else {
                        mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                    }
                }
            });
            // The close button first closes an open year selector; if none is open it shrinks the
            // month view back.
            mYearMonthClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                    if (todoMode != 0) {
                        return;
                    }
                    if (!mCalendarLayout.isExpand()) {
                        return;
                    }
                    if (mCalendarView.isYearSelectLayoutVisible()) {
                        mCalendarView.closeYearSelectLayout();
                    } else {
                        mCalendarLayout.shrink();
                    }
                }
            });
            // When isYearViewShow is true the add button returns, the back button appears if the
            // selected day is not today, and the text shows year and month. When it is false both
            // buttons are hidden and the text shows the year alone.
            mCalendarView.setOnYearViewChangeListener(new CalendarView.OnYearViewChangeListener() {
                @Override
                public void onYearViewChange(boolean isYearViewShow) {
                    if (isYearViewShow) {
                        btnAdd.show();
                        if (!mCalendarView.getSelectedCalendar().isCurrentDay()) {
                            showBackTodayBtn(true);
                        }
                        mYearMonthCloseImage.setImageResource(R.mipmap.icon_circle_up);
                        mYearMonthText.setText(DateUtil.getDateStryyyyMM(mCalendarView.getSelectedCalendar().getTimeInMillis()));
                    } else {
                        btnAdd.hide();
                        showBackTodayBtn(false);
                        mYearMonthCloseImage.setImageResource(R.mipmap.icon_close_margin);
                        mYearMonthText.setText("" + mCalendarView.getSelectedCalendar().getYear());
                    }
                }
            });
            // While scrolling through years the label follows the current year, with no month.
            mCalendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
                @Override
                public void onYearChange(int year) {
                    mYearMonthText.setText("" + year);
                }
            });

            // A new box dialog is built on each tap. Its reference is cleared on dismiss, so
            // queryTasksInBox results that arrive after closing are dropped.
            mBoxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todoBoxDialog = new TodoBoxDialog(getActivity(), onBoxListListener);
                    if (!todoBoxDialog.isShowing()) {
                        todoBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                todoBoxDialog = null;
                            }
                        });
                        todoBoxDialog.show();
                        queryTasksInBox();
                    }
                }
            });
            // Returning false leaves the touch unconsumed. The menu is created on the first
            // ACTION_DOWN and reused afterwards, and each later ACTION_DOWN toggles it between
            // shown and dismissed.
            mRootView.findViewById(R.id.title_more).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (todoChromeMenu == null) {
                            todoChromeMenu = new TodoChromeMenu(getActivity(), mRootView.findViewById(R.id.title_more_point),
                                    new TodoChromeMenu.OnChromeMenuListener() {
                                        @Override
                                        public void onUpdateList() {
                                            queryTasksBySelectDate(false, 20);
                                        }

                                        // The chart is changed here only in calendar mode with the
                                        // month view collapsed and the year selector closed; in
                                        // other states onViewChange and switchViewModeUI decide
                                        // its visibility later.
                                        @Override
                                        public void onVisibleTrends(boolean have) {
                                            int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                                            if (have) {
                                                if (todoMode == 0 && !mCalendarLayout.isExpand() && !mCalendarView.isYearSelectLayoutVisible()) {
                                                    mWorkloadTrendChart.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                if (todoMode == 0 && !mCalendarLayout.isExpand() && !mCalendarView.isYearSelectLayoutVisible()) {
                                                    mWorkloadTrendChart.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onSearch() {
                                            // The search dialog reuses the adapter listener, so
                                            // tapping a result opens the task detail and, in
                                            // calendar mode, jumps to its day.
                                            searchTaskDialog = new SearchTaskDialog(getActivity(), onAdapterTaskListListener);
                                            if (!searchTaskDialog.isShowing()) {
                                                searchTaskDialog.show();
                                            }
                                        }

                                        @Override
                                        public void onShare() {
                                            // callOnClick runs the share icon's listener directly,
                                            // even while that icon is hidden.
                                            mTitleShare.callOnClick();
                                        }
                                    });
                        }
                        if (todoChromeMenu.isShowing()) {
                            todoChromeMenu.dismiss();
                        } else {
                            todoChromeMenu.show();
                        }
                    }
                    return false;
                }
            });

            // A pull on either list starts a sync. The spinners are stopped by
            // showSyncLoading(false) or by the network checks at the top of syncStart.
            calenderSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    syncStart();
                }
            });
            listSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    syncStart();
                }
            });

            // The tag is set to 2, 3 or 4 in Success; a null tag means nothing to act on. The
            // matching "have_show_vip_guide_dN" flag is stored so Success does not show that day's
            // banner again.
            vipGuideViewDay234.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    int day = (int) v.getTag();
                    if (day == 2) {
                        SharedPre.instance().setBoolean("have_show_vip_guide_d2", true);
                    } else if (day == 3) {
                        SharedPre.instance().setBoolean("have_show_vip_guide_d3", true);
                    } else if (day == 4) {
                        SharedPre.instance().setBoolean("have_show_vip_guide_d4", true);
                    }
                    vipGuideViewDay234.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 14);
                    startActivity(intent);
                }
            });

            // Moving all of yesterday's unfinished tasks clears needQueryYesterday so a later sync
            // in this session does not show the guide again.
            mRootView.findViewById(R.id.move_today_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needQueryYesterday = false;
                    moveTodayGuide.setVisibility(View.GONE);
                    moveYesterdayUnComToToday();
                }
            });
            mRootView.findViewById(R.id.move_today_view_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needQueryYesterday = false;
                    // The selection dialog reports how many tasks were moved. That count is sent
                    // with ApiMoveTaskNotes after a sync is started and the lists are reloaded.
                    new MoveTodaySelectDialog(getActivity(), new MoveTodaySelectDialog.onMoveTodaySelectListener() {
                        @Override
                        public void onSuccess(int num) {
                            moveTodayGuide.setVisibility(View.GONE);
                            ToastHelper.show(getActivity(), R.string.tip_move_success);
                            syncStart();
                            queryTasksBySelectDate(false, 1);
                            HttpRestClient.api(new ApiMoveTaskNotes(num), TodoFragment.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            });
            // Storing the current time under "move_today_tip_date" makes loadMoveTodayGuide return
            // early for the rest of this calendar day.
            mRootView.findViewById(R.id.move_today_btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needQueryYesterday = false;
                    moveTodayGuide.setVisibility(View.GONE);
                    SharedPre.instance().setLong("move_today_tip_date", new Date().getTime());//加载过
                }
            });


            // The base date is the selected calendar day in calendar mode and the current time in
            // any other mode. Three one-shot tags can pre-fill the dialog, and each is cleared as
            // soon as it is read so the next tap opens a plain dialog.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long todoTime;
                    int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                    if (todoMode == 0) {
                        todoTime = mCalendarView.getSelectedCalendar().getTimeInMillis();
                    } else {
                        todoTime = new Date().getTime();
                    }
                    String content = null;
                    if (btnAdd.getTag(R.string.tag_content) != null) {
                        content = (String) btnAdd.getTag(R.string.tag_content);
                        btnAdd.setTag(R.string.tag_content, null);
                    }
                    long mTodoTime = 0;
                    if (btnAdd.getTag(R.string.tag_todo_time) != null) {
                        mTodoTime = (long) btnAdd.getTag(R.string.tag_todo_time);
                        btnAdd.setTag(R.string.tag_todo_time, null);
                    }
                    long mReminderTime = 0;
                    if (btnAdd.getTag(R.string.tag_reminder) != null) {
                        mReminderTime = mTodoTime;
                        btnAdd.setTag(R.string.tag_reminder, null);
                    }
                    if (!TextUtils.isEmpty(content)) {

                        if (mTodoTime > 1000000000000L) {
                            //13位数时间戳
                            String dateStr = DateUtil.getDateStryyyyMMddHHmmss(mTodoTime);
                            LogHelper.i(TodoFragment.class, "xunFei setOnClickListener  日期：" + dateStr);

                            if (mReminderTime > 1000000000000L) {
                                //13位数时间戳
                                String dateStr1 = DateUtil.getDateStryyyyMMddHHmmss(mReminderTime);
                                LogHelper.i(TodoFragment.class, "xunFei setOnClickListener  提醒：" + dateStr1);
                                addTaskDialog = new AddTaskDialog(getActivity(), mTodoTime, mReminderTime, content);
                            } else {
                                addTaskDialog = new AddTaskDialog(getActivity(), mTodoTime, content);
                            }
                        } else {
                            addTaskDialog = new AddTaskDialog(getActivity(), todoTime, content);
                        }

                    } else {
                        addTaskDialog = new AddTaskDialog(getActivity(), todoTime);
                    }
                    if (!addTaskDialog.isShowing()) {
                        // Clearing the reference on dismiss lets widgetAdd and onResume tell that
                        // no add dialog is open.
                        addTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                addTaskDialog = null;
                            }
                        });
                        addTaskDialog.setOnAddTaskListener(new AddTaskDialog.OnAddTaskListener() {
                            @Override
                            public void onAdd(String title, String content, long todoTime, long reminderTime, int sort, RepeatRule repeatRule, String mediaUrl, int categoryId, String remark) {
                                if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                                    SoundUtils.vibrator(getActivity(), 100);
                                }
                                addTask(title, content, todoTime, reminderTime, sort, repeatRule, mediaUrl, categoryId, remark);
                                int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                                if (todoMode == 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(todoTime);
                                    boolean isSameDay = DateUtil.isSameDay(mCalendarView.getSelectedCalendar().getTimeInMillis(), todoTime);
                                    if (!isSameDay) {
                                        mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), true);
                                    }
                                }
                                // The tips appear one after the other: the chart tip first
                                // (calendar mode, not yet dismissed), and the speech tip only once
                                // the chart tip has been dismissed. Each appears 1 second after
                                // the task is added.
                                boolean tipTaskChart = SharedPre.instance().getBoolean("have_show_tip_chart");
                                if (todoMode == 0 && !tipTaskChart) {
                                    mTipTaskChart.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTipTaskChart.setVisibility(View.VISIBLE);
                                        }
                                    }, 1000);
                                }
                                if (tipTaskChart && mTipSpeechAdd.getVisibility() == View.GONE && !SharedPre.instance().getBoolean("have_show_tip_speech")) {
                                    mTipSpeechAdd.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTipSpeechAdd.setVisibility(View.VISIBLE);
                                        }
                                    }, 1000);
                                }
                            }
                        });
                        addTaskDialog.show();
                    }
                }
            });

            // Speech input is attached to the add button and the waveform view; when speech is
            // used, the callback hides the speech tip if it is showing.
            NlpTaskManager.instance().loadSpeechView(getActivity(), btnAdd, waveformView, new NlpTaskManager.OnNlpTaskListener() {
                @Override
                public void hideTip() {
                    if (mTipSpeechAdd.getVisibility() == View.VISIBLE) {
                        mTipSpeechAdd.setVisibility(View.GONE);
                    }
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCalendarView.scrollToCurrent(true);
                }
            });
            mWorkloadTrendChart.setOnTopLineChartListener(new TopLineChartView.OnTopLineChartListener() {
                @Override
                public void onSelect(int position) {
                    // A missing list or a position past its end is ignored. A label that does not
                    // parse as yyyy-MM-dd throws inside the try and is only printed.
                    if (mChartList == null || mChartList.size() <= position || mCalendarView == null) {
                        return;
                    }
                    try {
                        ChartPoint point = mChartList.get(position);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(formatter.parse(point.getLabel()));
                        // The zero-based Calendar.MONTH is shifted by one, so a parsed month index
                        // of 0 becomes 1.
                        mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Swiping down on the chart expands the collapsed calendar; swiping left moves the
                // calendar forward and swiping right moves it back.
                @Override
                public void onMoveDown() {
                    if (!mCalendarLayout.isExpand()) {
                        mCalendarLayout.expand(250);
                    }
                }

                @Override
                public void onMoveLeft() {
                    mCalendarView.scrollToNext(true);
                }

                @Override
                public void onMoveRight() {
                    mCalendarView.scrollToPre(true);
                }
            });

            // Selecting a day toggles the back-to-today button (shown only in calendar mode and
            // only off today) and reloads with clearFirst set to true.
            mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(com.zallavan.todolist.widget.calendarview.Calendar calendar) {
                }

                @Override
                public void onCalendarSelect(com.zallavan.todolist.widget.calendarview.Calendar calendar, boolean isClick) {
                    if (calendar.isCurrentDay()) {
                        showBackTodayBtn(false);
                    } else {
                        int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                        if (todoMode == 0) {
                            showBackTodayBtn(true);
                        }
                    }
                    queryTasksBySelectDate(true, 2);
                }
            });

            mCalendarView.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
                @Override
                public void onWeekChange(List<com.zallavan.todolist.widget.calendarview.Calendar> weekCalender) {
                }
            });
            // isWeekView true hides the chart and shows the year-month bar; false shows the chart
            // if workload trends are enabled and hides the bar. The calendar markers are then
            // re-queried for the new state.
            mCalendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
                @Override
                public void onViewChange(boolean isWeekView) {
                    if (isWeekView) {
                        mWorkloadTrendChart.setVisibility(View.GONE);
                        mYearMonthLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (SharedPre.instance().getBooleanDefTrue("set_show_workload_trends")) {
                            mWorkloadTrendChart.setVisibility(View.VISIBLE);
                        }
                        mYearMonthLayout.setVisibility(View.GONE);
                    }
                    queryTasksPercentSelectDate();
                }
            });
            mCalendarLayout.setOnCalendarMoveListener(new CalendarLayout.OnCalendarMoveListener() {
                @Override
                public void onMove(float viewHeight) {
                }
            });
            // Dismissing a tip stores its flag, so the check just after this listener hides the
            // chart tip on later screen builds.
            mTipTaskChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SharedPre.instance().getBoolean("have_show_tip_chart")){
                        SharedPre.instance().setBoolean("have_show_tip_chart", true);
                    }
                    mTipTaskChart.setVisibility(View.GONE);
                }
            });
            if (SharedPre.instance().getBoolean("have_show_tip_chart")){
                mTipTaskChart.setVisibility(View.GONE);
            }
            mTipSpeechAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SharedPre.instance().getBoolean("have_show_tip_speech")){
                        SharedPre.instance().setBoolean("have_show_tip_speech", true);
                    }
                    mTipSpeechAdd.setVisibility(View.GONE);
                }
            });

            // Startup order: set the week start, request user details (handled in Success), then
            // load tasks for the selected day with clearFirst set to true.
            configCalendarStart();
            getDetailUser();
            queryTasksBySelectDate(true, 3);

            // "new_main_todo" selects the startup action: 1 and 12 open the add dialog, 10 opens
            // Vip3Activity, 13 opens a task when "taskId" is not empty, and 14 jumps to
            // "selectDay" when it is positive. Any other value does nothing.
            if (getArguments() != null) {
                int newIntentMainTodo = getArguments().getInt("new_main_todo", 0);
                LogHelper.i(getClass(), "newIntentMainTodo onCreateView " + newIntentMainTodo);
                if (newIntentMainTodo == 1) {
                    widgetAdd();
                } else if (newIntentMainTodo == 12) {
                    widgetAdd();
                } else if (newIntentMainTodo == 10) {
                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 20);
                    startActivity(intent);
                } else if (newIntentMainTodo == 13) {
                    String taskId = getArguments().getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        openTaskDetailActy(taskId);
                    }
                } else if (newIntentMainTodo == 14) {
                    long selectDay = getArguments().getLong("selectDay");
                    if (selectDay > 0) {
                        showTodoSomeDay(selectDay);
                    }
                }
            }

            // The alternating add/record icon animation runs only while the stored counter is
            // below 3. The counter grows when the first phase ends, so after three completed runs
            // the static add icon is shown instead.
            int addBtnAnimSum = SharedPre.instance().getInt("add_btn_anim_sum");
            if (addBtnAnimSum < 3){
                //加号按钮和录音按钮交替显示的动画
                final ImageView btnAddIcon = (ImageView) mRootView.findViewById(R.id.btn_sure_add_icon);
                final ImageView btnAudioIcon = (ImageView) mRootView.findViewById(R.id.btn_sure_audio_icon);
                ViewUtil.showAndHiddenAnimation(btnAddIcon, false, 2000, 2000, null);
                ViewUtil.showAndHiddenAnimation(btnAudioIcon, true, 2000, 3500, new ViewUtil.OnAnimEndListener() {
                    @Override
                    public void onAnimEnd() {
                        ViewUtil.showAndHiddenAnimation(btnAudioIcon, false, 2000, 3000, null);
                        ViewUtil.showAndHiddenAnimation(btnAddIcon, true, 2000, 4500, null);
                        SharedPre.instance().setInt("add_btn_anim_sum", addBtnAnimSum + 1);
                    }
                });
            }else {
                mRootView.findViewById(R.id.btn_sure_add_icon).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.btn_sure_audio_icon).setVisibility(View.GONE);
            }
        }
        return mRootView;
    }

    /**
     * Does nothing if the add dialog is already showing; otherwise it clicks the add button 100 ms
     * later, after the view has been laid out.
     */
    void widgetAdd() {
        if (addTaskDialog != null && addTaskDialog.isShowing()) {
            return;
        }
        btnAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnAdd.callOnClick();
            }
        }, 100);

    }

    /**
     * Non-initial switch: chart visibility then also depends on whether the calendar is expanded.
     */
    private void switchViewModeUI(int todoMode) {
        switchViewModeUI(todoMode, false);
    }

    /**
     * Modes at or below 0 show the calendar views, any other mode shows the list views. Both paths
     * end by refreshing the box badge and the title.
     */
    private void switchViewModeUI(int todoMode, boolean isInit) {
        if (todoMode <= 0) {
            //日历模式
            mCalendarLayout.setVisibility(View.VISIBLE);
            calenderRecyclerView.setVisibility(View.VISIBLE);
            calenderSwipeRefresh.setVisibility(View.VISIBLE);

            boolean showLineChart = SharedPre.instance().getBooleanDefTrue("set_show_workload_trends");
            if (isInit) {
                if (showLineChart) {
                    mWorkloadTrendChart.setVisibility(View.VISIBLE);
                } else {
                    mWorkloadTrendChart.setVisibility(View.GONE);
                }
                mYearMonthLayout.setVisibility(View.GONE);
            } else {
                // After the first build, an expanded month view shows the year-month bar in place
                // of the chart.
                if (mCalendarLayout.isExpand()){
                    mWorkloadTrendChart.setVisibility(View.GONE);
                    mYearMonthLayout.setVisibility(View.VISIBLE);
                } else {
                    if (showLineChart) {
                        mWorkloadTrendChart.setVisibility(View.VISIBLE);
                    } else {
                        mWorkloadTrendChart.setVisibility(View.GONE);
                    }
                    mYearMonthLayout.setVisibility(View.GONE);
                }
            }

            listRecyclerView.setVisibility(View.GONE);
            listSwipeRefresh.setVisibility(View.GONE);
            if (!mCalendarView.getSelectedCalendar().isCurrentDay()) {
                showBackTodayBtn(true);
            }

        } else {
            mCalendarLayout.setVisibility(View.GONE);
            calenderRecyclerView.setVisibility(View.GONE);
            calenderSwipeRefresh.setVisibility(View.GONE);
            mWorkloadTrendChart.setVisibility(View.GONE);
            mYearMonthLayout.setVisibility(View.GONE);
            // Leaving calendar mode closes any open year selector and hides the chart tip and the
            // back button, so none of them stays on top of the list.
            mCalendarView.closeYearSelectLayout();

            listRecyclerView.setVisibility(View.VISIBLE);
            listSwipeRefresh.setVisibility(View.VISIBLE);

            if (mTipTaskChart.getVisibility() == View.VISIBLE) {
                mTipTaskChart.setVisibility(View.GONE);
            }

            if (btnBack.isShown()) {
                showBackTodayBtn(false);
            }
        }
        updateTodoBoxView();
        switchCategoryView();
    }

    /**
     * Sets the title and icon for the current mode: 0 shows the app name, 1 the recent-days title,
     * 2 the inbox; any other value shows the category at the stored index, in its own colour.
     */
    public void switchCategoryView() {
        int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217");
        int categoryList = SharedPre.instance().getInt("category_list_mode_2020217");
        if (todoMode == 0) {
            mTitle.setText("" + getString(R.string.app_name));
            mTitleIcon.setImageResource(R.mipmap.icon_list);
            mTitleIcon.setColorFilter(ViewUtil.getColor(getActivity(), R.color.white));
        } else if (todoMode == 1) {
            mTitle.setText(getString(R.string.recently_10day));
            mTitleIcon.setImageResource(R.mipmap.icon_calendar_list);
            mTitleIcon.setColorFilter(ViewUtil.getColor(getActivity(), R.color.white));
        } else if (todoMode == 2) {
            mTitle.setText(getString(R.string.inbox));
            mTitleIcon.setImageResource(R.mipmap.icon_inbox);
            mTitleIcon.setColorFilter(ViewUtil.getColor(getActivity(), R.color.white));
        } else {
            CategoryList list = ViewUtil.getCategoryList(categoryList);
            // A category that can no longer be found resets both preferences to 0 and redraws as
            // calendar mode. The recursive call ends at once because mode 0 takes the first
            // branch.
            if (list == null) {
                SharedPre.instance().setInt("todo_view_mode_2020217", 0);
                SharedPre.instance().setInt("category_list_mode_2020217", 0);
                switchCategoryView();
                switchViewModeUI(0);
                return;
            }
            mTitle.setText(list.getCategoryName());
            mTitleIcon.setImageResource(R.drawable.shape_cir_link);
            // An empty or unparsable colour leaves the icon grey_5, as in the list manager.
            int titleColor = ViewUtil.getColor(getActivity(), R.color.grey_5);
            try {
                titleColor = Color.parseColor(list.getCategoryColor());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mTitleIcon.setColorFilter(titleColor);
        }
    }

    /**
     * Launches the CaptureActivity scanner directly from the host activity with SCAN_REQUEST.
     */
    public void requestPermissionCamera() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        getActivity().startActivityForResult(intent, SCAN_REQUEST);
    }

    /**
     * Badge rule: 0 or less hides the number, 1 to 99 is shown as is, and 100 or more is shown as
     * "99"; for example 150 displays "99".
     */
    private void updateTodoBoxView() {
        SharedPre.instance().getInt("todo_view_mode_2020217");
        mBoxLayout.setVisibility(View.VISIBLE);
        if (todoBoxNum <= 0) {
            mBoxNum.setVisibility(View.GONE);
        } else if (todoBoxNum < 100) {
            mBoxNum.setVisibility(View.VISIBLE);
            mBoxNum.setText("" + todoBoxNum);
        } else {
            mBoxNum.setVisibility(View.VISIBLE);
            mBoxNum.setText("99");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each Application.temp* flag is cleared before it is acted on, so one request from
        // another screen triggers exactly one refresh.
        if (Application.tempNeedUpdateTaskCalender) {
            Application.tempNeedUpdateTaskCalender = false;
            configCalendarStart();
        }
        if (Application.tempAfterVip) {
            Application.tempAfterVip = false;
            getDetailUser();
        }

        if (Application.tempAfterVipShowQuestionnaire) {
            Application.tempAfterVipShowQuestionnaire = false;
            if (!SharedPre.instance().getBoolean("have_questionnaire")) {
                new QuestionnaireGuideDialog(getActivity()).show();
            }
        }

        if (Application.tempNeedUpdateTaskList) {
            Application.tempNeedUpdateTaskList = false;
            queryTasksBySelectDate(true, 4);
        }
        // Day-change check: the first resume stores the time and syncs. A later resume on a
        // different day moves the calendar to today, marks yesterday's tasks for checking after
        // the next data sync, and stores the new day for the widget.
        long now = new Date().getTime();
        LogHelper.i(TodoFragment.class, "onResume 跨天相关  mLasCurrentDate = " + mLasCurrentDate);
        if (mLasCurrentDate > 0) {
            boolean isSameDay = DateUtil.isSameDay(mLasCurrentDate, now);
            LogHelper.i(TodoFragment.class, "onResume 跨天相关  isSameDay = " + isSameDay);
            if (!DateUtil.isSameDay(mLasCurrentDate, now)) {
                mLasCurrentDate = now;
                needQueryYesterday = true;
                changeCurrentDay();
                SharedPre.instance().setLong("widget_select_day", Calendar.getInstance().getTimeInMillis());
            }
        } else {
            mLasCurrentDate = now;
            syncStart();
        }
        // Wearable setup runs only when HmDeviceManager is in use and permission was granted. The
        // message receiver and monitor are registered only when a device is bound and messages are
        // not already being received.
        if (HmDeviceManager.isHmUsing()) {
            setHmMsgText("From SharedPre | isAuthPermission = " + HmDeviceManager.instance().isAuthPermission());
            if (HmDeviceManager.instance().isAuthPermission()) {
                HmDeviceManager.instance().getDevice(getActivity(), new HmDeviceManager.OnGetDeviceListener() {
                    @Override
                    public void onDeviceGet(boolean haveDevice, final Device bindDevice) {
                        setHmMsgText("getBindDevice haveDevice = " + haveDevice);
                        if (haveDevice && !HmDeviceManager.instance().isReceiveMessage()) {
                            setHmMsgText("getBindDevice device.getModel = " + bindDevice.getModel());
                            hmReceiveMessage();
                            hmRegisterMonitor();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        setHmMsgText("getBindDevice onFailure " + error);
                    }
                });
            }
        }

        // Syncs when another screen asked for it, or when more than AUTO_SYNC_INTERVAL (five
        // minutes) has passed since the last sync start. mLasSyncTime starts at 0, so the first resume of an
        // instance always passes this check.
        if (Application.tempNeedSync || now - mLasSyncTime > Global.AUTO_SYNC_INTERVAL) {
            Application.tempNeedSync = false;
            LogHelper.i(getClass(), "AUTO SYNC");
            syncStart();
        }
        // Pending text is put into tag_content and the add button is clicked at once, so the add
        // dialog opens pre-filled; the static field is then cleared so it is used only once.
        if (!TextUtils.isEmpty(Application.tempActionSend)) {
            btnAdd.setTag(R.string.tag_content, Application.tempActionSend);
            btnAdd.callOnClick();
            Application.tempActionSend = null;
        }

        // Detail or add dialogs still open from before the pause get their soft keyboard shown
        // again.
        if (taskDetailDialog != null && taskDetailDialog.isShowing()) {
            taskDetailDialog.showSoftKeyBoard();
        }
        if (addTaskDialog != null && addTaskDialog.isShowing()) {
            addTaskDialog.showSoftKeyBoard();
        }
    }

    /**
     * Refreshes the calendar's idea of today, then scrolls to it with animation.
     */
    private void changeCurrentDay() {
        mCalendarView.updateCurrentDate();
        mCalendarView.scrollToCurrent(true);
    }

    private void showBackTodayBtn(boolean isShow) {
        if (isShow) {
            btnBack.show();
        } else {
            btnBack.hide();
        }
    }

    /**
     * Shows the move-to-today guide only if it was not dismissed today and the account is at least
     * 24 hours old; the count of yesterday's unfinished tasks is then queried asynchronously.
     */
    private void loadMoveTodayGuide() {
        long now = new Date().getTime();
        long lasTodoTime = SharedPre.instance().getLong("move_today_tip_date");
        if (DateUtil.isSameDay(lasTodoTime, now)) {
            LogHelper.i(getClass(), "moveToday isSameDay moveTodayTipDate = " + DateUtil.getDateStrYmd(lasTodoTime));
            return;
        }
        // Whole hours since account creation, rounded down: 23 hours and 59 minutes gives 23 and
        // returns without showing the guide.
        long hours = (now - SharedPre.instance().getLong("createTime")) / (60 * 60 * 1000);
        LogHelper.i(getClass(), "moveToday 新用户24小时内，不显示移到今日的引导 hours = " + hours);
        if (hours < 24) {
            return;
        }
        taskOperateManager.queryYesterdayUnComTaskNum(new TaskOperateManager.OnQueryYesterdayUncomNumListener() {
            @Override
            public void queryNum(int unComTaskNum) {
                LogHelper.i(TodoFragment.this.getClass(), "moveToday msg.obj unComTaskNum " + unComTaskNum);
                // With no unfinished tasks the guide is hidden; otherwise the count is placed into
                // the text.
                if (unComTaskNum > 0) {
                    moveTodayGuide.setVisibility(View.VISIBLE);
                    moveTodayText.setText(getString(R.string.yesterday_have_task_uncomplete, String.valueOf(unComTaskNum)));
                } else {
                    moveTodayGuide.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Opening is delayed by 100 ms on the add button's queue; this path always passes fromBox as
     * false.
     */
    void openTaskDetailActy(final String taskId) {
        btnAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                openTaskDetailActy(taskId, false);
            }
        }, 100);
    }

    /**
     * Forces calendar mode first if needed, then scrolls to the given day 100 ms later; the null
     * check covers a calendar that is not there when the runnable runs.
     */
    void showTodoSomeDay(long selectDay) {
        String selectDayStr = DateUtil.getDateStryyyyMMddHHmmss(selectDay);
        LogHelper.i(TodoFragment.class, "showTodoSomeDay from widegt selectDay = " + selectDayStr);
        int todoMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
        if (todoMode != 0) {
            SharedPre.instance().setInt("todo_view_mode_2020217", 0);
            SharedPre.instance().setInt("category_list_mode_2020217", 0);
            switchViewModeUI(0);
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectDay);
        btnAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCalendarView != null) {
                    mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), true);
                }

            }
        }, 100);

    }

    /**
     * Any detail dialog already showing is dismissed before the new one is created. On dismiss,
     * its three flags choose whether to reload the task lists, start a sync, and reload the box
     * list.
     */
    void openTaskDetailActy(final String taskId, boolean fromBox) {
        if (taskDetailDialog != null && taskDetailDialog.isShowing()) {
            boolean isShowing = taskDetailDialog.isShowing();
            LogHelper.i(TodoFragment.class, "openTaskDetailActy taskDetailDialog.isShowing = " + isShowing + "  dismiss");
            taskDetailDialog.dismiss();
        }
        taskDetailDialog = new TaskDetailDialog(getActivity(), taskId, fromBox, new TaskDetailDialog.OnTaskDetailListener() {
            @Override
            public void onDismiss(boolean needUpdateTaskList, boolean needSync, boolean needUpdateBoxList) {
                LogHelper.i(TodoFragment.class, "onDismiss  needUpdateTaskList:" + needUpdateTaskList + "  needSync:" + needSync + "  needUpdateBoxList:" + needUpdateBoxList);
                if (needUpdateTaskList) {
                    queryTasksBySelectDate(true, 5);
                }
                if (needSync) {
                    syncStart();
                }
                if (needUpdateBoxList) {
                    queryTasksInBox();
                }
            }
        });
        taskDetailDialog.show();
    }

    private void getDetailUser() {
        HttpRestClient.api(new ApiGetDetailUser(), this);
    }

    public void requestScanQr(String content) {
        apiScanQrCode(content);
    }

    private void apiScanQrCode(String qrCode) {
        HttpRestClient.api(new ApiScanQrCode(getActivity(), qrCode), this);
    }

    /**
     * A stored true starts weeks on Sunday; anything else starts them on Monday.
     */
    private void configCalendarStart() {
        boolean weekStartIsSun = SharedPre.instance().getBoolean("set_week_start_sun");
        if (weekStartIsSun) {
            mCalendarView.setWeekStarWithSun();
        } else {
            mCalendarView.setWeekStarWithMon();
        }
    }

    /**
     * Returns without syncing while a sync is already running. With no network, or with Wi-Fi-only
     * sync and no Wi-Fi, it also stops both refresh spinners before returning.
     */
    private void syncStart() {
        if (Application.isSyncTask) {
            return;
        }
        if (!Util.isNetworkConnected(getActivity())) {
            calenderSwipeRefresh.setRefreshing(false);
            listSwipeRefresh.setRefreshing(false);
            return;
        }
        // "set_sync_all_web" defaults to true, which allows sync on any connection; when it is
        // false a non-Wi-Fi connection is skipped and only logged.
        if (!SharedPre.instance().getBooleanDefTrue("set_sync_all_web") && !Util.isWifiConnected(getActivity())) {
            String message = getString(R.string.tip_stop_sync_no_wifi);
            LogHelper.i(getClass(), message);
            calenderSwipeRefresh.setRefreshing(false);
            listSwipeRefresh.setRefreshing(false);
            return;
        }
        TaskSyncManager.instance().syncStart(getActivity(), new TaskSyncManager.OnSyncListener() {

            @Override
            public void start() {
                showSyncLoading(true);
                mLasSyncTime = System.currentTimeMillis();
            }

            @Override
            public void firstSyncGetLargeData() {
                // The first large download shows a non-cancelable spinner dialog, which is closed
                // on the first successful data sync or on failure.
                buildProgressDialog(getString(R.string.first_data_loading_plz_wait));
            }

            @Override
            public void syncGetDataSuccess() {
                queryTasksBySelectDate(false, 6);
                // is_first_sync defaults to true, so only the first successful data sync closes
                // the progress dialog opened by firstSyncGetLargeData; syncFailed closes it too.
                if (SharedPre.instance().getBooleanDefTrue("is_first_sync")) {
                    SharedPre.instance().setBoolean("is_first_sync", false);
                    cancelProgressDialog();
                }
                // needQueryYesterday is read only here. loadMoveTodayGuide is also called once
                // from showSyncLoading, so both paths can check yesterday's tasks.
                boolean needQuery = needQueryYesterday;
                LogHelper.i(TodoFragment.class, "【同步流程3】needQueryYesterday = " + needQuery);
                if (needQuery) {
                    loadMoveTodayGuide();
                }
            }

            @Override
            public void syncSuccess() {
                showSyncLoading(false);
                // Until "show_agreement" is stored, each successful sync shows the welcome dialog;
                // agreeing triggers the calendar reminder check, and the guide callback goes on to
                // the wearable prompt.
                if (!SharedPre.instance().getBoolean("show_agreement")) {
                    new WelcomeAndCalendarDialog(getActivity(), new WelcomeAndCalendarDialog.OnAgreementListener() {
                        @Override
                        public void onAgreeClick() {
                            calendarReminderCorrect();
                        }

                        @Override
                        public void onShowGuide() {
                            boolean haveCreateNewGuide = SharedPre.instance().getBoolean("have_create_new_guide");
                            LogHelper.i(TodoFragment.class, "haveCreateNewGuide haveCreateNewGuide = " + haveCreateNewGuide);
                            if (!haveCreateNewGuide) {
                                SharedPre.instance().setBoolean("have_create_new_guide", true);
                                long createTime = SharedPre.instance().getLong("createTime");
                                long now = new Date().getTime();
                                // The guide task is added once, and only for accounts created at
                                // most 2 minutes earlier: 90 seconds gives 1 minute and adds it, 3
                                // minutes gives 3 and skips it.
                                long minute = (now - createTime) / (60 * 1000);
                                LogHelper.i(TodoFragment.class, "haveCreateNewGuide minute = " + minute);
                                if (minute <= 2) {
                                    String guideTaskTitle = getString(R.string.start_use_todolist);
                                    addGuideTask(guideTaskTitle, now);
                                }
                            }
                            showFindHmDialog();
                        }
                    }).show();
                } else {
                    showFindHmDialog();
                }
                // An open menu refreshes its data with the new sync results.
                if (todoChromeMenu != null && todoChromeMenu.isShowing()) {
                    todoChromeMenu.notifyDataSetChanged();
                }
            }

            @Override
            public void syncFailed() {
                showSyncLoading(false);
                cancelProgressDialog();
            }
        });
    }

    /**
     * Hiding the loader also stops both pull-to-refresh spinners and, the first time only, checks
     * the move-to-today guide.
     */
    private void showSyncLoading(boolean isShow) {
        if (isShow) {
            mSyncLoading.setVisibility(View.VISIBLE);
        } else {
            mSyncLoading.setVisibility(View.GONE);
            if (!isFirstLoadToT) {
                LogHelper.i(getClass(), "syncStart isFirstLoadToT = " + isFirstLoadToT + "  loadMoveTodayGuide()");
                isFirstLoadToT = true;
                loadMoveTodayGuide();
            }
            calenderSwipeRefresh.setRefreshing(false);
            listSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Runs two independent queries. The one for the selected date fills the calendar list and then
     * refreshes the chart, the box count and the app widget; the recent query fills the list view.
     * from is only logged.
     */
    private void queryTasksBySelectDate(boolean clearFirst, int from) {
        LogHelper.i(TodoFragment.class, "queryTasksBySelectDate logFrom = " + from);
        taskOperateManager.queryTasksByDate(clearFirst, mCalendarView.getSelectedCalendar().getTimeInMillis(), 0, new TaskOperateManager.OnQueryTaskByDateListener() {
            @Override
            public void queryTasks(List<Task> tasks, boolean isClearData) {
                todoTaskAdapter.addList(tasks, isClearData);
                // Keeps the year-month label in step with the selected date after each reload.
                mYearMonthText.setText(DateUtil.getDateStryyyyMM(mCalendarView.getSelectedCalendar().getTimeInMillis()));
                queryTasksChartSelectDate();
                queryBoxTaskNum();
                Util.updateAppWidget(getActivity(), AppWidgetManager.getInstance(getActivity()));
            }
        });
        taskOperateManager.queryTaskRecently(clearFirst, new TaskOperateManager.OnQueryTaskRecentlyListener() {
            @Override
            public void queryTasks(List<Task> tasks, boolean isClearData) {
                listTodoTaskAdapter.addList(tasks, isClearData);
            }
        });
    }

    /**
     * Builds the chart from the current week's days, then refreshes the calendar markers so both
     * use the same data.
     */
    private void queryTasksChartSelectDate() {
        taskOperateManager.queryWorkloadChart(mCalendarView.getCurrentWeekCalendars(), new TaskOperateManager.OnQueryWorkloadChartListener() {
            @Override
            public void queryCharts(List<ChartPoint> lineData) {
                mChartList = lineData;
                mWorkloadTrendChart.resetData();
                mWorkloadTrendChart.addLineData("XXX", mChartList);
                mWorkloadTrendChart.invalidate();
                queryTasksPercentSelectDate();
            }
        });
    }

    /**
     * An expanded calendar marks the whole month when "set_month_point_switch" is on; a collapsed
     * one marks the current week when "set_show_day_progress" is on. If the relevant preference is
     * off, the markers are left as they are rather than cleared.
     */
    private void queryTasksPercentSelectDate() {
        if (mCalendarLayout.isExpand()) {
            if (SharedPre.instance().getBooleanDefTrue("set_month_point_switch")) {
                taskOperateManager.queryTasksCalendar(mCalendarView.getCurrentMonthCalendars(), false, false, new TaskOperateManager.OnQueryTasksCalendarListener() {
                    @Override
                    public void querySchemeDates(Map<String, com.zallavan.todolist.widget.calendarview.Calendar> maps) {
                        mCalendarView.clearSchemeDate();
                        mCalendarView.setSchemeDate(maps);
                    }
                });
            }
        } else {
            if (SharedPre.instance().getBooleanDefTrue("set_show_day_progress")) {
                taskOperateManager.queryTasksCalendar(mCalendarView.getCurrentWeekCalendars(), false, false, new TaskOperateManager.OnQueryTasksCalendarListener() {
                    @Override
                    public void querySchemeDates(Map<String, com.zallavan.todolist.widget.calendarview.Calendar> maps) {
                        mCalendarView.clearSchemeDate();
                        mCalendarView.setSchemeDate(maps);
                    }
                });
            }
        }
    }


    private void queryBoxTaskNum() {
        taskOperateManager.queryBoxTaskNum(new TaskOperateManager.OnQueryBoxTaskNumListener() {
            @Override
            public void queryNum(int taskNum) {
                todoBoxNum = taskNum;
                updateTodoBoxView();
            }
        });
    }

    private void queryTasksInBox() {
        taskOperateManager.queryTaskListInBox(new TaskOperateManager.OnQueryBoxTasksListListener() {
            @Override
            public void queryTasks(List<Task> tasks) {
                if (todoBoxDialog != null) {
                    todoBoxDialog.setBoxList(tasks);
                }
            }
        });
    }

    /**
     * After everything is moved, the guide is hidden, a sync starts, the lists reload, and the
     * moved count is sent with ApiMoveTaskNotes.
     */
    private void moveYesterdayUnComToToday() {
        taskOperateManager.moveYesterdayUnComAllToToday(new TaskOperateManager.OnMoveTodayAllListener() {
            @Override
            public void moveToday(int unComTaskNum) {
                moveTodayGuide.setVisibility(View.GONE);
                syncStart();
                queryTasksBySelectDate(false, 8);
                HttpRestClient.api(new ApiMoveTaskNotes(unComTaskNum), TodoFragment.this);
            }
        });
    }

    /**
     * A repeat rule is used only when the task has a date. That path shows a loading dialog until
     * addSuccess; otherwise a single task is added. In both cases the date passes through
     * DateUtil.getZeroTime and the reminder passes unchanged.
     */
    private void addTask(final String title, final String remark, final long todoTime, final long reminderTime, final int sort, RepeatRule repeatRule, final String mediaUrl, int categoryId, String expireTaskString) {
        if (repeatRule != null && todoTime > 0) {
            loadingDialog = new LoadingDialog(getActivity());
            if (!loadingDialog.isShowing()) {
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
                loadingDialog.show();
            }
            taskOperateManager.addRepeatTask(title, remark, DateUtil.getZeroTime(todoTime), reminderTime, sort, repeatRule, mediaUrl, categoryId, expireTaskString, new TaskOperateManager.OnAddRepeatTaskListener() {
                @Override
                public void addSuccess() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    syncStart();
                    queryTasksBySelectDate(false, 9);
                }
            });
        } else {
            taskOperateManager.addTask(title, remark, DateUtil.getZeroTime(todoTime), reminderTime, sort, mediaUrl, categoryId, expireTaskString, new TaskOperateManager.OnAddTaskListener() {
                @Override
                public void addSuccess() {
                    syncStart();
                    queryTasksBySelectDate(false, 10);
                }
            });
        }
    }

    /**
     * Each completion change is followed by a sync and a list reload once it is stored.
     */
    private void updateIsCompleteByTaskId(String taskId, boolean isComplete) {
        taskOperateManager.updateIsCompleteByTaskId(taskId, isComplete, new TaskOperateManager.OnUpdateTaskComListener() {
            @Override
            public void updateCom() {
                syncStart();
                queryTasksBySelectDate(false, 11);
            }
        });
    }

    private void updateIsCompleteById(int taskId, boolean isComplete) {
        taskOperateManager.updateIsCompleteById(taskId, isComplete, new TaskOperateManager.OnUpdateTaskComListener() {
            @Override
            public void updateCom() {
                syncStart();
                queryTasksBySelectDate(false, 12);
            }
        });
    }

    private void updateSubTaskComplete(String keepId, String subId, boolean aimState) {
        taskOperateManager.updateSubTaskComplete(keepId, subId, aimState, new TaskOperateManager.OnUpdateSubComListener() {
            @Override
            public void updateCom() {
                syncStart();
                queryTasksBySelectDate(false, 13);
            }
        });
    }

    /**
     * The list refreshed after a delete depends on where it happened: the box contents and count,
     * or the main lists.
     */
    private void deleteTask(Task task, final boolean isDeleteInBox) {
        taskOperateManager.deleteTask(task, new TaskOperateManager.OnDeleteTaskListener() {
            @Override
            public void deleteSuccess() {
                syncStart();
                if (isDeleteInBox) {
                    queryTasksInBox();
                    queryBoxTaskNum();
                } else {
                    queryTasksBySelectDate(false, 14);
                }
                ToastHelper.show(getActivity(), R.string.have_delete);
            }
        });
    }

    private void updateTask(Task task, boolean updateView) {
        task.setTodoTime(DateUtil.getZeroTime(task.getTodoTime()));
        taskOperateManager.updateTask(task, updateView, new TaskOperateManager.OnUpdateTaskListener() {
            @Override
            public void updateSuccess(int syncVersion) {
                syncStart();
                queryTasksBySelectDate(false, 15);
            }
        });
    }

    /**
     * Sort and date are written together in one call, followed by a sync and a reload.
     */
    private void changeNewSortAndTodoTime(Task task, long todoTimeMove, float newTaskSort) {
        taskOperateManager.updateTaskSortAndTodoTime(task, todoTimeMove, newTaskSort, new TaskOperateManager.OnUpdateSortListener() {
            @Override
            public void updateSuccess() {
                syncStart();
                queryTasksBySelectDate(false, 16);
            }
        });
    }

    /**
     * Without calendar permission nothing is done; otherwise the check runs without a callback.
     */
    private void calendarReminderCorrect() {
        if (!Util.verifyCalenderPermission(getActivity())) {
            return;
        }
        taskOperateManager.calendarReminderCorrect(null);
    }

    /**
     * After the guide task is stored, a tap target highlights the guide checkbox; tapping it plays
     * the same feedback as a normal completion and marks the guide task complete.
     */
    private void addGuideTask(String title, long todoTime) {
        taskOperateManager.addGuideTask(title, todoTime, new TaskOperateManager.OnAddGuideTaskListener() {
            @Override
            public void addSuccess(final String guideTaskId) {
                syncStart();
                queryTasksBySelectDate(false, 17);
                ViewUtil.showTapTargetView(getActivity(), mRootView.findViewById(R.id.guide_div_checkbox), getString(R.string.com_first_task), getString(R.string.from_moment_keep_everything_order), new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        if (SharedPre.instance().getBooleanDefTrue("set_voice_open")) {
                            handler.obtainMessage(PLAY_SOUD).sendToTarget();
                        }
                        if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                            SoundUtils.vibrator(getActivity(), 50);
                        }
                        updateIsCompleteByTaskId(guideTaskId, true);
                    }
                });
            }
        });
    }

    /**
     * Offers wearable pairing only when HmDeviceManager is in use, permission is missing and the
     * user has not opted out. A new dialog is created only if none is showing, and any exception
     * is printed and ignored.
     */
    private void showFindHmDialog() {
        try {
            if (HmDeviceManager.isHmUsing()) {
                boolean dontAskAgain = SharedPre.instance().getBoolean("hm_dont_ask_again");
                if (!HmDeviceManager.instance().isAuthPermission() && !dontAskAgain) {
                    HmDeviceManager.instance().hasAvailableDevices(getActivity(), new HmDeviceManager.OnHasAvailableListener() {
                        @Override
                        public void onSuccess(boolean hasAvailableDevices) {
                            if (hasAvailableDevices) {
                                if (findHMDialog == null || !findHMDialog.isShowing()) {
                                    findHMDialog = new FindHMDialog(getActivity(), null);
                                    findHMDialog.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless "hm_sync_open" is on. The serialized list is posted as SEND_MSG so
     * handleMessage sends it to the watch.
     */
    private void getWatchTaskList() {
        LogHelper.i(HmDeviceManager.class, "getWatchTaskList");
        if (HmDeviceManager.isHmUsing()) {
            boolean hmSyncSwitchOpen = SharedPre.instance().getBoolean("hm_sync_open");
            if (!hmSyncSwitchOpen) {
                return;
            }
            taskOperateManager.queryWatchTaskList(new TaskOperateManager.OnQueryHmTaskListListener() {
                @Override
                public void queryTasks(String watchTaskList) {
                    LogHelper.i(TodoFragment.class, "queryTasks watchTaskListStr = " + watchTaskList);
                    setHmMsgText("开始推送数据给手表  byteLength = " + HmDeviceManager.getByteLength(watchTaskList));
                    handler.obtainMessage(SEND_MSG, watchTaskList).sendToTarget();
                }
            });
        }
    }

    /**
     * Completions reported by the watch are written locally, then synced and reloaded.
     */
    private void comWatchTaskList(List<Integer> completeTaskIds) {
        setHmMsgText("接收处理com_list消息");
        taskOperateManager.comWatchTaskList(completeTaskIds, new TaskOperateManager.OnComHmTaskListListener() {
            @Override
            public void comHMTasks() {
                syncStart();
                queryTasksBySelectDate(false, 18);
            }
        });
    }
    /**
     * Devices for which isGalileoDevice is true are driven by the key: "fast_login_query" posts
     * FAST_LOGIN_QUERY. Other devices use registerMessage.action while "hm_sync_open" is on:
     * "get_list" posts GET_HM_LIST, and "com_list" with a non-empty list calls comWatchTaskList
     * directly.
     */
    private void hmReceiveMessage() {
        try {
            setHmMsgText("receiveMessage 注册接收消息的监听");
            HmDeviceManager.instance().receiveMessage(getActivity(), new HmDeviceManager.OnReceiveMessageListener() {
                @Override
                public void onReceiveMessage(String key, HmDeviceManager.RegisterMessage registerMessage) {
                    if (HmDeviceManager.instance().isGalileoDevice()) {
                        if (key == null) {
                            setHmMsgText("hmReceiveMessage is null");
                            return;
                        } else {
                            if ("fast_login_query".equals(key)) {
                                handler.obtainMessage(FAST_LOGIN_QUERY).sendToTarget();
                            }
                        }
                    } else {
                        if (registerMessage == null) {
                            setHmMsgText("hmReceiveMessage is null");
                            return;
                        } else {
                            boolean hmSyncSwitchOpen = SharedPre.instance().getBoolean("hm_sync_open");
                            if (!hmSyncSwitchOpen) {
                                return;
                            }
                            if ("get_list".equals(registerMessage.action)) {

                                handler.obtainMessage(GET_HM_LIST).sendToTarget();
                            } else if ("com_list".equals(registerMessage.action)) {
                                if (registerMessage.comList != null && registerMessage.comList.size() > 0) {
                                    comWatchTaskList(registerMessage.comList);
                                }
                            }
                        }
                    }
                    setHmMsgText("hmReceiveMessage： " + key);
                }

                @Override
                public void onSuccess() {
                    setHmMsgText("hmReceiveMessage onSuccess 注册监听成功");
                }

                @Override
                public void onFailure(String error) {
                    setHmMsgText("hmReceiveMessage onFailure " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Syncs only on a reconnect: the previous state is known, it was not 2, the new state is 2,
     * and no sync is running. So 3 then 2 syncs, while the first report of 2 (from 0), or 2
     * repeated, does not.
     */
    private void hmRegisterMonitor() {
        setHmMsgText("receiveMessage 注册设备连接状态监听");
        HmDeviceManager.instance().registerMonitorClient(getActivity(), new HmDeviceManager.OnMonitorClientListener() {
            @Override
            public void onChanged(int connectState) {
                String stateStr = "" + connectState;
                // 2：连接成功  3：连接断开  4：连接失败
                switch (connectState) {
                    case 2:
                        stateStr = "连接成功";
                        break;
                    case 3:
                        stateStr = "连接断开";
                        break;
                    case 4:
                        stateStr = "连接失败";
                        break;
                }
                setHmMsgText("MonitorListener onChanged " + stateStr);
                if (lastMonitorState != 0 && lastMonitorState != 2 && connectState == 2) {
                    if (!Application.isSyncTask) {
                        setHmMsgText("MonitorListener 断线重连 向手表传输新数据");
                        syncStart();
                    }
                }
                lastMonitorState = connectState;
            }

            @Override
            public void registerSuccess() {
                setHmMsgText("MonitorListener registerSuccess 注册监听成功");
            }

            @Override
            public void registerFailure(String error) {
                setHmMsgText("MonitorListener registerFailure " + error);
            }
        });
    }

    /**
     * Debug text goes through the handler only when HMLOGSWITCH is on, so callbacks can log from
     * any thread.
     */
    private void setHmMsgText(String message) {
        if (HmDeviceManager.HMLOGSWITCH) {
            handler.obtainMessage(HM_LOG, message).sendToTarget();
        }
    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the fragment;
     * the wearable callbacks post here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HM_LOG) {
                String message = (String) msg.obj;
                // Each message is appended on a new line, so the debug text keeps growing for the
                // life of the view.
                FontTextView hm_msg = (FontTextView) mRootView.findViewById(R.id.hm_msg);
                hm_msg.setVisibility(View.VISIBLE);
                hm_msg.setText(hm_msg.getText().toString() + "\n" + message);
            } else if (msg.what == GET_HM_LIST) {
                getWatchTaskList();
            } else if (msg.what == SEND_MSG) {
                String watchTaskListStr = (String) msg.obj;
                HmDeviceManager.instance().sendMessage(getActivity(), watchTaskListStr, new HmDeviceManager.OnSendMessageListener() {
                    @Override
                    public void onNoneDevice() {
                        setHmMsgText("sendMessage 传输失败，未绑定设备");
                    }

                    @Override
                    public void onSendProgress(long progress) {
                        setHmMsgText("sendMessage 传输消息 " + progress + "%");
                    }

                    @Override
                    public void onSendResult(int resultCode) {
                        setHmMsgText("sendMessage 传输结果 resultCode = " + resultCode);
                    }

                    @Override
                    public void onSendError(String error) {
                        setHmMsgText("sendMessage 传输错误 onSendError " + error);
                    }
                });
            } else if (msg.what == PLAY_SOUD) {
                SoundUtils.playSignSound(getActivity(), R.raw.ok);
            } else if (msg.what == FAST_LOGIN_QUERY) {
                // Builds the login reply for the watch from the account fields that Success stores
                // in SharedPre, serializes it with JSON.toJSONString and sends it.
                HmFastLoginQuery fastLoginQuery = new HmFastLoginQuery();
                fastLoginQuery.setUserId(SharedPre.instance().getInt("userId"));
                fastLoginQuery.setWeChatId(SharedPre.instance().getString("weChatId"));
                fastLoginQuery.setQqOpenId(SharedPre.instance().getString("qqOpenId"));
                fastLoginQuery.setUserAccount(SharedPre.instance().getString("userAccount"));
                fastLoginQuery.setToken(SharedPre.instance().getString("token"));
                fastLoginQuery.setPhoneNumber(SharedPre.instance().getLong("phoneNumber"));
                fastLoginQuery.setUserName(SharedPre.instance().getString("userName"));
                fastLoginQuery.setHead(SharedPre.instance().getString("head"));
                fastLoginQuery.setDoublemint(SharedPre.instance().getBoolean("isDoublemint"));
                String fastQueryJson = JSON.toJSONString(fastLoginQuery);
                LogHelper.i(TodoFragment.class, "伽利略手表快速登录 jsonStr = " + fastQueryJson);
                HmDeviceManager.instance().sendMessage(getActivity(), fastQueryJson, new HmDeviceManager.OnSendMessageListener() {
                    @Override
                    public void onNoneDevice() {
                        setHmMsgText("sendMessage 传输失败，未绑定设备");
                    }

                    @Override
                    public void onSendProgress(long progress) {
                        setHmMsgText("sendMessage 传输消息 " + progress + "%");
                    }

                    @Override
                    public void onSendResult(int resultCode) {
                        setHmMsgText("sendMessage 传输结果 resultCode = " + resultCode);
                    }

                    @Override
                    public void onSendError(String error) {
                        setHmMsgText("sendMessage 传输错误 onSendError " + error);
                    }
                });
            }
        }
    };

    /**
     * One ProgressDialog is reused; each call only replaces its message and shows it again as
     * non-cancelable.
     */
    public void buildProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the wearable listeners and releases the task manager. It also drops pending
     * handler messages, but not runnables posted to views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HmDeviceManager.isHmUsing()) {
            HmDeviceManager.instance().unregisterReceiver(getActivity());
            HmDeviceManager.instance().unregisterMonitorClient();
        }
        if (taskOperateManager != null) {
            taskOperateManager.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (todoChromeMenu != null) {
            todoChromeMenu.destroy();
        }
        if (multiPlatformGuideDialog != null && multiPlatformGuideDialog.isShowing()) {
            multiPlatformGuideDialog.dismiss();
            multiPlatformGuideDialog = null;
        }
        // Resetting the day reference makes a later resume of this instance behave like a first
        // resume and sync.
        mLasCurrentDate = 0;
    }

    /**
     * Stores the user fields that other code reads back from SharedPre, such as createTime for the
     * guides and the account fields for the fast login, then updates the title icons and the VIP
     * banner.
     */
    @Override
    public void Success(String tag, Object result) {
        if (tag.equals("todoList/getDetailUser")) {
            User user = (User) result;
            SharedPre.instance().setInt("userId", user.getUserId());
            SharedPre.instance().setLong("createTime", user.getCreateTime());
            SharedPre.instance().setString("userName", user.getUserName());
            SharedPre.instance().setString("head", user.getHead());
            SharedPre.instance().setInt("userSex", user.getSex());
            SharedPre.instance().setBoolean("isDoublemint", user.isDoublemint());
            SharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());
            SharedPre.instance().setLong("phoneNumber", user.getPhoneNumber());
            SharedPre.instance().setString("userAccount", user.getUserAccount());
            SharedPre.instance().setString("weChatId", user.getWeChatId());
            SharedPre.instance().setString("qqOpenId", user.getQqOpenId());
            SharedPre.instance().setInt("taskCompleted", user.getTaskCompleted());
            SharedPre.instance().setInt("tomatoGain", user.getTomatoGain());
            SharedPre.instance().setInt("snow", user.getSnow());
            SharedPre.instance().setInt("usedSnow", user.getUsedSnow());
            SharedPre.instance().setInt("loginDeviceNum", user.getLoginDeviceNum());

            if (user.isDoublemint()) {
                mTitleSync.setVisibility(View.GONE);
                mTitleShare.setVisibility(View.VISIBLE);
            } else {
                mTitleSync.setVisibility(View.VISIBLE);
                mTitleShare.setVisibility(View.GONE);
            }
            long now = new Date().getTime();
            // Account age in whole minutes: 1440, 2880 and 4320 are one, two and three days. For
            // example, 30 hours is 1800 minutes, which selects the day-2 banner unless it was
            // already shown.
            long minute = (now - user.getCreateTime()) / (1000 * 60);
            vipGuideViewDay234.setVisibility(View.GONE);

            // Only accounts that are not Doublemint get a banner, and the first matching unseen
            // day sets the view's tag for the click handler.
            if (!user.isDoublemint()) {
                boolean haveShownDay2 = SharedPre.instance().getBoolean("have_show_vip_guide_d2");
                if (minute > 1440 && minute < 2880 && !haveShownDay2) {
                    vipGuideViewDay234.setVisibility(View.VISIBLE);
                    vipGuideViewDay234.setTag(2);
                } else {
                    boolean haveShownDay3 = SharedPre.instance().getBoolean("have_show_vip_guide_d3");
                    if (minute > 2880 && minute < 4320 && !haveShownDay3) {
                        vipGuideViewDay234.setVisibility(View.VISIBLE);
                        vipGuideViewDay234.setTag(3);
                    } else {
                        boolean haveShownDay4 = SharedPre.instance().getBoolean("have_show_vip_guide_d4");
                        if (minute > 4320 && !haveShownDay4) {
                            vipGuideViewDay234.setVisibility(View.VISIBLE);
                            vipGuideViewDay234.setTag(4);
                        }
                    }
                }
            }
        } else if (tag.equals("todoList/scanQrCode")) {
            // A successful scan shows a toast and opens ScanResultActivity; the parsed QrCode
            // object is not read here.
            QrCode qrCode = (QrCode) result;
            ToastHelper.show(getActivity(), "扫码成功，请查看相应客户端进行操作");
            Intent intent = new Intent(getActivity(), ScanResultActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Codes 110 and 100 show the message and open one MultiPlatformGuideDialog; dismissing it logs
     * out and restarts LaunchActivity in a cleared task. Code -1 shows the bare message, and any
     * other code is appended, so code 7 shows "msg (7)".
     */
    @Override
    public void Failed(String tag, int code, String msg) {
        if (code == 110 || code == 100) {
            ToastHelper.show(getActivity(), msg + " (" + code + ")");
            if (multiPlatformGuideDialog == null || !multiPlatformGuideDialog.isShowing()) {
                multiPlatformGuideDialog = new MultiPlatformGuideDialog(getActivity());
                multiPlatformGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SharedPre.instance().logout(getActivity());
                        Application.mTencent.logout(getActivity());
                        Intent intent = new Intent(getActivity(), LaunchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                multiPlatformGuideDialog.show();

            }
        } else if (code != -1) {
            ToastHelper.show(getActivity(), msg + " (" + code + ")");
        } else {
            ToastHelper.show(getActivity(), msg);
        }
    }


}
