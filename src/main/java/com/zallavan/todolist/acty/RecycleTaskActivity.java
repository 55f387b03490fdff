/*
 * Shows the tasks in the recycle bin and lets the user move one back to a chosen time.
 * TaskOperateManager loads the recycled tasks into a RecycleTaskAdapter. When the adapter reports
 * a picked time above zero, the task gets that time, normalized by DateUtil.getZeroTime, its
 * deleting mark is cleared, and it is saved. After a successful save the list is queried again and
 * the Application flags tempNeedUpdateTaskList and tempNeedSync are set. A tip appears one second
 * after opening until the user taps it once, which records the tap in SharedPre.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.RecycleTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.List;

public class RecycleTaskActivity extends Activity implements OnApiListener {

    private RecyclerView recyclerView;
    private TaskOperateManager taskOperateManager;
    private RecycleTaskAdapter recycleTaskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_recycle_task);
        Util.setStatusBarWhiteColor(this);

        recyclerView = findViewById(R.id.recycler);

        taskOperateManager = new TaskOperateManager();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The tip keeps appearing on each visit until it is tapped; leaving without tapping does
        // not set the flag.
        boolean haveShowTip = SharedPre.instance().getBoolean("have_show_tip_recycle");
        if(haveShowTip){
            findViewById(R.id.tip_layout).setVisibility(View.GONE);
        }else{
            // The tip appears one second after onCreate instead of at once.
            findViewById(R.id.tip_layout).postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
        findViewById(R.id.tip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPre.instance().setBoolean("have_show_tip_recycle", true);
                findViewById(R.id.tip_layout).setVisibility(View.GONE);
            }
        });

        recycleTaskAdapter = new RecycleTaskAdapter(this, new RecycleTaskAdapter.OnRecycleListener() {
            @Override
            public void onFetched(Task task, long todoTime) {
                if(todoTime > 0) {
                    task.setTodoTime(todoTime);
                    updateTask(task, false);
                    ToastHelper.show(RecycleTaskActivity.this, R.string.tip_move_success);
                }
            }

            @Override
            public void onTaskClick(Task task) {

            }
        });
        recyclerView.setAdapter(recycleTaskAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        queryRecycleTasks();
    }

    /**
     * Runs on create and after each successful update; whether addList replaces or appends rows is
     * up to the adapter.
     */
    private void queryRecycleTasks(){
        taskOperateManager.queryRecycleTasks(new TaskOperateManager.OnQueryRecycleTaskListener() {
            @Override
            public void queryTasks(List<Task> tasks) {
                recycleTaskAdapter.addList(tasks);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 更新任务
     */
    private void updateTask(Task task, boolean needRefresh) {
        // Whatever time the adapter chose is replaced by DateUtil.getZeroTime of it before saving,
        // and the deleting flag is cleared in the same update.
        final long todoTime = DateUtil.getZeroTime(task.getTodoTime());
        task.setTodoTime(todoTime);
        task.setDeleting(false);
        taskOperateManager.updateTask(task, needRefresh, new TaskOperateManager.OnUpdateTaskListener() {
            @Override
            public void updateSuccess(int position) {
                // The position argument is not used; the whole recycle list is queried again
                // instead.
                queryRecycleTasks();
                Application.tempNeedUpdateTaskList = true;
                Application.tempNeedSync = true;
            }
        });
    }

    @Override
    public void Success(String api, Object result) {

    }

    @Override
    public void Failed(String API, int errorCode, String msg) {
        // An errorCode of -1 shows the message alone; any other code is appended in brackets.
        if(errorCode != -1) ToastHelper.show(this, msg + " (" + errorCode + ")");
        else ToastHelper.show(this, msg);
    }
}
