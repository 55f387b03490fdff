/*
 * A dialog that lists yesterday's uncompleted tasks with checkboxes and moves the selected ones to
 * today. On creation it builds the list and wires the buttons, then asks TaskOperateManager for
 * the tasks; the query callback stores them in unComTaskList and hands them to the adapter. The
 * move button reads the adapter's checked flags and removes the unchecked tasks from that same
 * list. It then passes the list to the manager, and the manager's callback reports the moved count
 * to the listener and dismisses the dialog. Closing or cancelling reports onCancel instead.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.MoveTodaySelectAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.service.TaskOperateManager;

import java.util.List;

public class MoveTodaySelectDialog extends Dialog {

    private Context context;

    private RecyclerView recyclerView;

    private TaskOperateManager taskOperateManager;

    /**
     * Null until the query callback runs. Afterwards the move button trims it in place to the
     * checked tasks.
     */
    private List<Task> unComTaskList;

    private Button moveBtn;

    private MoveTodaySelectAdapter adapter;

    /**
     * Optional: every call on it is null-checked.
     */
    private onMoveTodaySelectListener onMoveTodaySelectListener;

    public MoveTodaySelectDialog(Context context, onMoveTodaySelectListener onMoveTodaySelectListener) {
        super(context);
        this.context = context;
        this.onMoveTodaySelectListener = onMoveTodaySelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_move_today_select);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        moveBtn = findViewById(R.id.move);
        taskOperateManager = new TaskOperateManager();

        recyclerView = findViewById(R.id.list_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MoveTodaySelectAdapter(context);
        recyclerView.setAdapter(adapter);

        // This runs on back press or an outside touch. Those cancel the dialog, while the close
        // button below calls dismiss(), which does not fire this listener. Either way onCancel is
        // reported once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onMoveTodaySelectListener != null) {
                    onMoveTodaySelectListener.onCancel();
                }
            }
        });
        moveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Boolean> list = adapter.getCheckedList();
                // If the query has not returned yet, nothing is filtered and a null list is passed
                // on.
                if (unComTaskList != null && list != null) {
                    // The loop walks backwards so that removing index i does not shift the indices
                    // still to be checked. For example, with flags [true, false, false] it removes
                    // index 2, then index 1, and keeps index 0.
                    for (int i = unComTaskList.size() - 1; i >= 0; i--) {
                        // A task with no matching flag is kept, because the size guard skips it.
                        if (list.size() > i && !list.get(i)) {
                            unComTaskList.remove(i);
                        }
                    }
                }
                // The button is never re-enabled, so a second tap cannot start another move before
                // the callback dismisses the dialog.
                moveBtn.setEnabled(false);
                taskOperateManager.moveYesterdayUnComAllToToday(unComTaskList, new TaskOperateManager.OnMoveTodayListListener() {
                    @Override
                    public void moveToday(int size) {
                        if (onMoveTodaySelectListener != null) {
                            onMoveTodaySelectListener.onSuccess(size);
                        }
                        MoveTodaySelectDialog.this.dismiss();
                    }
                });
            }
        });
        findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setAllCheckedSelect(true);
            }
        });
        findViewById(R.id.unselect_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setAllCheckedSelect(false);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoveTodaySelectListener != null) {
                    onMoveTodaySelectListener.onCancel();
                }
                MoveTodaySelectDialog.this.dismiss();
            }
        });

        taskOperateManager.queryYesterdayUnComTaskList(new TaskOperateManager.OnQueryYesterdayUncomListListener() {
            @Override
            public void queryTasks(List<Task> tasks) {
                unComTaskList = tasks;
                adapter.addList(unComTaskList);
            }
        });
    }

    /**
     * 一些回调事件
     */
    public interface onMoveTodaySelectListener {

        void onCancel();

        /**
         * size is the count passed to the manager's moveToday callback.
         */
        void onSuccess(int size);
    }

}
