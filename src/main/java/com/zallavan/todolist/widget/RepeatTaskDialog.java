/*
 * Builds a centred dialog with a vertical task list that is filled when TaskOperateManager's query
 * callback delivers the repeat group's tasks, plus delete-all, delete-uncompleted and close
 * buttons. Both delete buttons go through deleteRepeatTasks, which disables them, tells the
 * listener the delete has started, and on the manager's success callback dismisses and reports
 * success. The manager and adapter are created in onCreate, so they exist only once the dialog has
 * been shown.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.RepeatTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.service.TaskOperateManager;

import java.util.List;

/**
 * 重复组任务列表弹窗
 * Lists the tasks of one repeat group and offers deleting the whole group or only its uncompleted
 * tasks. The listener hears when the delete starts and when it has finished; the dialog closes
 * after the delete.
 */
public class RepeatTaskDialog extends Dialog {

    /**
     * The context is kept for the layout manager and adapter, which are built in onCreate rather
     * than in the constructor.
     */
    private Context context;

    private String repeatId;

    private TaskOperateManager taskOperateManager;

    private RepeatTaskAdapter adapter;

    private OnRepeatTaskListener onRepeatTaskListener;

    public RepeatTaskDialog(Context context, String repeatId, OnRepeatTaskListener onRepeatTaskListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.repeatId = repeatId;
        this.onRepeatTaskListener = onRepeatTaskListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat_task);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        taskOperateManager = new TaskOperateManager();
        RecyclerView recyclerView = findViewById(R.id.list_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RepeatTaskAdapter(context);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false removes every task of the group, completed ones included.
                deleteRepeatTasks(false);
            }
        });
        findViewById(R.id.delete_uncom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRepeatTasks(true);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The list stays empty until this callback hands the tasks to the adapter.
        taskOperateManager.queryRepeatTasks(repeatId, new TaskOperateManager.OnQueryRepeatTasksListener() {
            @Override
            public void queryTasks(List<Task> taskList) {
                adapter.addList(taskList);
            }
        });
    }

    /**
     * onlyUncom true leaves the group's completed tasks in place.
     */
    private void deleteRepeatTasks(boolean onlyUncom) {
        // Disabled so a second tap cannot start another delete.
        findViewById(R.id.delete_all).setEnabled(false);
        findViewById(R.id.delete_uncom).setEnabled(false);
        // The listener hears the start before the delete is requested from the manager.
        if (onRepeatTaskListener != null) {
            onRepeatTaskListener.onDeleteStart();
        }
        taskOperateManager.deleteRepeatTasks(repeatId, onlyUncom, new TaskOperateManager.OnDeleteRepeatListener() {
            @Override
            public void deleteSuccess() {
                // The dialog is dismissed before onDeleteSuccess, so the listener runs with the
                // dialog already closing.
                dismiss();
                if (onRepeatTaskListener != null) {
                    onRepeatTaskListener.onDeleteSuccess();
                }
            }
        });
    }

    /**
     * onDeleteStart comes on the delete tap, and onDeleteSuccess only after the manager reports
     * success.
     */
    public interface OnRepeatTaskListener {

        void onDeleteStart();

        void onDeleteSuccess();
    }
}
