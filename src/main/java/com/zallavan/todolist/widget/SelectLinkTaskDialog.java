/*
 * Shows a centered dialog listing tasks that TaskOperateManager fetches for the current time, and
 * lets the user pick one. The query runs in onCreate, and its callback fills SelectTaskAdapter,
 * showing an empty view when nothing comes back. A tap on a row goes to the caller's
 * OnTaskSelectListener and closes the dialog. show() then widens the window and recolors the
 * status bar.
 */
package com.zallavan.todolist.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.SelectTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class SelectLinkTaskDialog extends Dialog {

    private RecyclerView recyclerView;
    private View emptyView;
    private SelectTaskAdapter selectTaskAdapter;
    private Context context;
    private OnTaskSelectListener onTodayTaskSelectListener;

    public SelectLinkTaskDialog(Context context, OnTaskSelectListener onTaskSelectListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onTodayTaskSelectListener = onTaskSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_task);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.empty_view);
        // Hidden until the query answers with no tasks.
        emptyView.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        selectTaskAdapter = new SelectTaskAdapter(context, new SelectTaskAdapter.OnTaskSelectListener() {
            @Override
            public void onSelect(Task task) {
                // Without a caller listener, a tap does nothing and the dialog stays open.
                if(onTodayTaskSelectListener != null){
                    onTodayTaskSelectListener.onSelect(task);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(selectTaskAdapter);

        TaskOperateManager taskOperateManager = new TaskOperateManager();
        // The arguments are false, the current time in milliseconds and 2; the hasMore flag of the
        // reply is not used here.
        taskOperateManager.queryTasksByDate(false, new Date().getTime(), 2, new TaskOperateManager.OnQueryTaskByDateListener() {
            @Override
            public void queryTasks(List<Task> list, boolean hasMore) {
                // The list is handed to the adapter before the emptiness check, even when it is
                // null or empty.
                selectTaskAdapter.addList(list);
                if(list == null || list.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Full-width, content-height window with zero decor padding, applied after super.show()
        // once the window exists.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar takes the theme attribute color_6.
        getWindow().setStatusBarColor(ViewUtil.getAttrColor(getContext(), R.attr.color_6));
        // From API 24 (N), the internal DecorView field mSemiTransparentStatusBarColor is also set
        // to color_6 by reflection. If the class or field cannot be found or set, the exception is
        // ignored and only the color set above applies.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi") Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), ViewUtil.getAttrColor(getContext(), R.attr.color_6));
            } catch (Exception e){

            }
        }
    }

    /**
     * Reports the chosen task; it is called before the dialog dismisses itself.
     */
    public interface OnTaskSelectListener{
        void onSelect(Task task);
    }


}
