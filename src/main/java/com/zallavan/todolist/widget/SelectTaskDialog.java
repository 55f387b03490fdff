/*
 * Shows a centered dialog listing tasks from a database query and passes the task the user taps to
 * the caller's listener, then closes. onCreate sets up the list and starts the query. The result
 * comes back later through dbHandler, which fills the adapter or shows the empty view. show()
 * stretches the window to full width and tints the status bar.
 */
package com.zallavan.todolist.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.SelectTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class SelectTaskDialog extends Dialog {

    private Context context;
    /**
     * May be null; then taps on tasks are ignored and the dialog stays open.
     */
    private OnTaskSelectListener onTodayTaskSelectListener;
    private RecyclerView recyclerView;
    private View emptyView;
    private SelectTaskAdapter selectTaskAdapter;

    public SelectTaskDialog(@NonNull Context context, OnTaskSelectListener onTodayTaskSelectListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onTodayTaskSelectListener = onTodayTaskSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_task);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.empty_view);
        // Stays hidden until the query returns a null or empty list.
        emptyView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        selectTaskAdapter = new SelectTaskAdapter(context, new SelectTaskAdapter.OnTaskSelectListener() {
            @Override
            public void onSelect(Task task) {
                // The dialog is dismissed only after the listener has received the task, so a null
                // listener leaves it showing.
                if (onTodayTaskSelectListener != null) {
                    onTodayTaskSelectListener.onSelect(task);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(selectTaskAdapter);

        // Must run after the adapter and emptyView are assigned, because dbHandler uses both when
        // the result message arrives.
        TaskDBManager.instance().queryTasksBySelectDate(dbHandler, 0, new Date().getTime(), false, 2);
    }

    @Override
    public void show() {
        super.show();
        // Sizing is applied after super.show() so the dialog spans the full width with its decor
        // padding removed.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        // 由窗口绘制系统栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ViewUtil.getAttrColor(getContext(), R.attr.color_6));
        // The hidden DecorView field is reached by reflection only on N and later. Any failure is
        // ignored, which leaves the default translucent status bar overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //去除半透明状态栏
            try {
                @SuppressLint("PrivateApi")
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                @SuppressLint("DiscouragedPrivateApi")
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), ViewUtil.getAttrColor(getContext(), R.attr.color_6));  //去掉遮罩
            } catch (Exception e) {
                // 适配失败，忽略
            }
        }
    }

    /**
     * Messages with any other what value are ignored by dbHandler.
     */
    private final int DB_QUERY_TASK = 0;
    /**
     * Created during construction with no Looper argument, so it binds to the constructing
     * thread's Looper and needs that thread to have one.
     */
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == DB_QUERY_TASK) {
                List<Task> list = (List<Task>) msg.obj;
                selectTaskAdapter.addList(list);
                // Once shown, the empty view is never hidden again by this class.
                if (list == null || list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Called with the tapped task, before the dialog dismisses itself.
     */
    public interface OnTaskSelectListener {
        void onSelect(Task task);
    }

}
