/*
 * Hosts a dialog opened from the home-screen widget. The int extra "widget_quick" picks either the
 * add-task dialog, seeded with the "selectDay" extra, or the detail dialog for the "taskId" extra;
 * this happens on creation and again for each new intent. New tasks are saved through
 * TaskOperateManager. After a successful add, or a detail dismissal that reports changes, the
 * activity redraws the app widgets, may start a network sync, and backs out. Each dialog's dismiss
 * handler calls onBackPressed, so replacing a dialog must stop the old one from closing the
 * activity.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.service.TaskSyncManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.AddTaskDialog;
import com.zallavan.todolist.widget.LoadingDialog;
import com.zallavan.todolist.widget.TaskDetailDialog;

import java.util.Calendar;

public class WidgetQuickViewActivity extends Activity {
    /**
     * Values of the "widget_quick" extra. Any other value, including the default 0 when the extra
     * is absent, opens no dialog.
     */
    public static final int WIDGET_ADD = 1;
    public static final int WIDGET_DETAIL = 2;
    private AddTaskDialog addTaskDialog;
    private LoadingDialog loadingDialog;
    private TaskDetailDialog taskDetailDialog;
    private TaskOperateManager taskOperateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_quick_view);

        taskOperateManager = new TaskOperateManager();

        // A missing "selectDay" reads as 0, which openAddDialog replaces with the current time.
        int type = getIntent().getIntExtra("widget_quick", 0);
        String taskId = getIntent().getStringExtra("taskId");
        long day = getIntent().getLongExtra("selectDay", 0);

        if (type == WIDGET_ADD) {
            openAddDialog(day);
        } else if (type == WIDGET_DETAIL) {
            openDetailDialog(taskId);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Repeats the onCreate dispatch for an intent delivered to the running instance, so a
        // later widget tap that reaches it also opens its dialog.
        super.onNewIntent(intent);
        LogHelper.i(getClass(), "onNewIntent ");
        int type = intent.getIntExtra("widget_quick", 0);
        String taskId = intent.getStringExtra("taskId");
        long day = intent.getLongExtra("selectDay", 0);

        if (type == WIDGET_ADD) {
            openAddDialog(day);
        } else if (type == WIDGET_DETAIL) {
            openDetailDialog(taskId);
        }
    }

    private void openAddDialog(long day) {
        // The old listener is detached before dismissing. Otherwise its onDismiss would call
        // onBackPressed and close the activity that is about to show the replacement.
        if (addTaskDialog != null) {
            addTaskDialog.setOnDismissListener(null);
            addTaskDialog.dismiss();
            addTaskDialog = null;
        }
        // Non-positive days fall back to now; for example, selectDay 0 gives the dialog the
        // current time in millis.
        if (day <= 0) {
            day = Calendar.getInstance().getTimeInMillis();
        }
        addTaskDialog = new AddTaskDialog(this, day);
        addTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field first lets the next openAddDialog skip the teardown. The back
                // press then leaves through the default back handling, since onBackPressed is not
                // overridden here.
                addTaskDialog = null;
                try {
                    if (!isFinishing()) {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addTaskDialog.setOnAddTaskListener(new AddTaskDialog.OnAddTaskListener() {
            @Override
            public void onAdd(String title, String content, long time, long remindTime, int priority, RepeatRule repeatRule, String categoryId, int voiceRemind, String voiceRemindRing) {
                // Vibration stays on unless the setting was stored as false, and it runs before
                // the add starts.
                if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                    SoundUtils.vibrator(WidgetQuickViewActivity.this, 100);
                }
                addTask(title, content, time, remindTime, priority, repeatRule, categoryId, voiceRemind, voiceRemindRing);
            }
        });
        addTaskDialog.show();
    }

    private void openDetailDialog(String taskId) {
        // The field is cleared before dismissing, so the old dialog's onDismiss sees
        // taskDetailDialog differ from its own instance and does not back out.
        if (taskDetailDialog != null) {
            TaskDetailDialog oldDialog = taskDetailDialog;
            taskDetailDialog = null;
            oldDialog.dismiss();
        }
        // A one-slot array lets the listener, which is built before the constructor returns, know
        // which dialog it belongs to. The slot is filled just after construction.
        final TaskDetailDialog[] currentDialog = new TaskDetailDialog[1];
        taskDetailDialog = new TaskDetailDialog(this, taskId, false, new TaskDetailDialog.OnTaskDetailListener() {
            @Override
            public void onDismiss(boolean needUpdateTaskList, boolean needSync, boolean needUpdateBoxList) {
                LogHelper.i(WidgetQuickViewActivity.class, "onDismiss " +
                        " needUpdateTaskList:" + needUpdateTaskList +
                        "  needSync:" + needSync +
                        "  needUpdateBoxList:" + needUpdateBoxList
                );
                if (needUpdateTaskList) {
                    // Passing 0 keeps the stored widget day and only redraws the widgets.
                    updateAppWidget(0);
                }
                if (needSync) {
                    syncStart();
                }
                try {
                    // Only the dialog that is still current closes the activity; a dismissal
                    // caused by replacement is ignored.
                    if (!isFinishing() && taskDetailDialog == currentDialog[0]) {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        currentDialog[0] = taskDetailDialog;

        taskDetailDialog.show();
    }

    private void syncStart() {
        // Sync is skipped while one is already running, when there is no network, or when the
        // all-networks setting is false and Wi-Fi is not connected. That setting defaults to true.
        if (Application.isSyncTask)//正在同步
            return;
        if (!Util.isNetworkConnected(this)) {
            return;
        }
        boolean isSyncAllWeb = SharedPre.instance().getBooleanDefTrue("set_sync_all_web");//所有网络环境同步
        if (isSyncAllWeb) {
            //继续同步，不用判断wifi
        } else {
            if (!Util.isWifiConnected(this)) {
                return;
            }
        }
        TaskSyncManager.instance().syncStart(this, new TaskSyncManager.OnSyncListener() {
            @Override
            public void start() {
                LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity syncStart");
            }

            @Override
            public void firstSyncGetLargeData() {
            }

            @Override
            public void syncSuccess() {
                // Sets the shared flag on success; nothing in this class reads it.
                Application.tempNeedUpdateTaskList = true;
                LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity syncSuccess");
            }

            @Override
            public void syncFailed() {
            }

            @Override
            public void syncGetDataSuccess() {
            }
        });
    }

    private void addTask(final String title, String content, final long time, long remindTime, int priority, final RepeatRule repeatRule, String categoryId, int voiceRemind, String voiceRemindRing) {
        // Only a repeat rule with a positive time takes the repeat path, which shows a loading
        // dialog while it runs. A rule with time 0 or less falls to the plain add, which is not
        // given the rule. Both paths pass the day truncated by DateUtil.getZeroTime.
        if (repeatRule != null && time > 0) {/*重复任务*/
            // A fresh LoadingDialog is created on each call, so the isShowing check below normally
            // passes.
            loadingDialog = new LoadingDialog(WidgetQuickViewActivity.this);
            if (!loadingDialog.isShowing()) {
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        loadingDialog = null;
                    }
                });
                loadingDialog.show();
            }
            taskOperateManager.addRepeatTask(title, content, DateUtil.getZeroTime(time), remindTime, priority, repeatRule, categoryId, voiceRemind, voiceRemindRing,
                    new TaskOperateManager.OnAddRepeatTaskListener() {
                        @Override
                        public void addSuccess() {
                            // The null check covers the case where the dismiss listener has
                            // already cleared the field.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // After success the order is: sync attempt, then a widget redraw with
                            // the untruncated time so the widget keeps the chosen day, then back
                            // out.
                            syncStart();
                            updateAppWidget(time);
                            try {
                                if (!isFinishing()) {
                                    onBackPressed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            taskOperateManager.addTask(title, content, DateUtil.getZeroTime(time), remindTime, priority, categoryId, voiceRemind, voiceRemindRing,
                    new TaskOperateManager.OnAddTaskListener() {
                        @Override
                        public void addSuccess() {
                            syncStart();
                            updateAppWidget(time);
                            try {
                                if (!isFinishing()) {
                                    onBackPressed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    private void updateAppWidget(long time) {
        // A non-positive time leaves "widget_select_day" unchanged. A positive one, such as the
        // added task's time, becomes the widget's selected day before all widgets are redrawn.
        if (time > 0) {
            SharedPre.instance().setLong("widget_select_day", time);
        }
        Util.updateAppWidget(this, AppWidgetManager.getInstance(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and the home screen is brought forward, so this key does not finish the
        // activity. The dialogs' direct onBackPressed calls do not pass through here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity onKeyDown1");
            return true;
        } else {
            LogHelper.i(WidgetQuickViewActivity.class,  "WidgetQuickViewActivity onKeyDown2");
            return super.onKeyDown(keyCode, event);
        }
    }
}
