/*
 * Lists completed tasks from TaskOperateManager in a SearchTaskAdapter, and lets the user
 * un-complete a task or open its detail dialog. Of the adapter events, only the sign event and the
 * search click do anything. Both paths, the checkbox toggle and the dialog dismissal, requery the
 * completed list and set Application.tempNeedUpdateTaskList and tempNeedSync. A one-time tip
 * appears after a second and stays until it is tapped, which is remembered in SharedPre.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.OnTaskListListener;
import com.zallavan.todolist.adapter.SearchTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.TaskDetailDialog;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;
import com.zallavan.todolist.widget.rectcheckbox.SmoothCompoundButton;

import java.util.List;

public class CompleteTaskActivity extends Activity implements OnApiListener {

    private TaskDetailDialog taskDetailDialog;
    private RecyclerView recyclerView;
    private SearchTaskAdapter adapter;
    private TaskOperateManager taskOperateManager;

    private OnTaskListListener onSearchTaskListListener = new OnTaskListListener() {
        @Override
        public void onTaskSign(final Task task, final TextView tvComplete, final RectSmoothCheckBox progressBar) {
            // aimState is the state being toggled to. Sound and vibration play only when the task
            // becomes complete and their settings, which read as true when unset, allow it;
            // un-completing stays silent. tvComplete is hidden for a complete target and shown
            // otherwise.
            final boolean aimState = !task.isComplete();
            tvComplete.setVisibility(aimState ? View.GONE : View.VISIBLE);

            if (SharedPre.instance().getBooleanDefTrue("set_voice_open") && aimState) {
                SoundUtils.playSignSound(CompleteTaskActivity.this, R.raw.ok);
            }

            if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open") && aimState) {
                SoundUtils.vibrator(CompleteTaskActivity.this, 50);
            }

            // The listener is attached before setChecked runs below, so it is in place for this
            // change. The database update then waits 240 ms after the callback, and its completion
            // requeries the list.
            progressBar.setOnCheckedChangeListener(new SmoothCompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCompoundButton view, boolean isChecked) {
                    LogHelper.i(CompleteTaskActivity.class, "onCheckedChanged isChecked " + isChecked + "  aimState = " + aimState);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateIsCompleteById(task.getTaskId(), aimState);
                        }
                    }, 240);
                }
            });

            progressBar.setChecked(aimState, true, true);
        }

        @Override
        public void onSubTaskSign(Task task, String subTaskId, boolean aimState) {

        }

        @Override
        public void onTaskClick(String taskId) {
        }

        @Override
        public void onTaskSortChange(long taskId, float taskSort, Task taskData) {
        }

        @Override
        public void onDelete(Task task) {

        }

        @Override
        public void onTomatoLink(final Task taskData) {

        }

        @Override
        public void onTaskSearchClick(String key, long todoTime) {
            openTaskDetailActy(key);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses Application.currentTheme.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_complete_task);
        Util.setStatusBarWhiteColor(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        taskOperateManager = new TaskOperateManager();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SearchTaskAdapter(this);
        adapter.setOnTaskListListener(onSearchTaskListListener);
        recyclerView.setAdapter(adapter);


        // Until have_show_tip_complete is set, the tip appears one second after launch. Tapping it
        // sets the flag, so it stops appearing from the next launch.
        if (SharedPre.instance().getBoolean("have_show_tip_complete")) {
            findViewById(R.id.tip_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tip_layout).postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                }
            }, 1000);
        }

        findViewById(R.id.tip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPre.instance().setBoolean("have_show_tip_complete",true);
                findViewById(R.id.tip_layout).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        queryCompleteTasks();
    }

    /**
     * Results arrive through the callback, and each one hands the whole completed list to the
     * adapter with the flag false.
     */
    private void queryCompleteTasks() {
        taskOperateManager.queryCompleteTasks(new TaskOperateManager.OnQueryCompleteTaskListener() {
            @Override
            public void queryTasks(List<Task> tasks) {
                adapter.addList(tasks, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 打开任务详情，编辑任务状态
     */
    private void openTaskDetailActy(String taskId) {
        // On dismiss the list is requeried and both Application flags are set whatever the dialog
        // reports, so its three booleans are only logged.
        taskDetailDialog = new TaskDetailDialog(this, taskId, false, new TaskDetailDialog.OnTaskDetailListener() {
            @Override
            public void onDismiss(boolean needUpdateTaskList, boolean needSync, boolean needUpdateBoxList) {
                LogHelper.i(TodoFragment.class,
                        "onDismiss  needUpdateTaskList:" + needUpdateTaskList + "  needSync:" + needSync + "  needUpdateBoxList:" + needUpdateBoxList);
                queryCompleteTasks();
                Application.tempNeedUpdateTaskList = true;
                Application.tempNeedSync = true;
            }
        });

        taskDetailDialog.show();
    }

    /**
     * 更新任务完成状态
     */
    private void updateIsCompleteById(String taskId, boolean aimState) {
        // When the store reports the update through updateCom, the list is reloaded. A task marked
        // incomplete then no longer matches the completed query.
        taskOperateManager.updateIsCompleteByTaskId(taskId, aimState, new TaskOperateManager.OnUpdateTaskComListener() {
            @Override
            public void updateCom() {
                queryCompleteTasks();
                Application.tempNeedUpdateTaskList = true;
                Application.tempNeedSync = true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String apiName, Object obj) {
        if (apiName.equals("todoList/xxxx")) {

        }
    }

    @Override
    public void Failed(String apiName, int code, String errMsg) {
        // Same toast rule as elsewhere: the code is appended unless it is -1.
        if (code != -1) {
            ToastHelper.show(this, errMsg + " (" + code + ")");
        } else {
            ToastHelper.show(this, errMsg);
        }
    }
}
