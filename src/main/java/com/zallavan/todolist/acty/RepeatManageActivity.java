/*
 * Lists the repeat groups of tasks and offers two calendar-reminder actions from an overflow menu.
 * A single TaskOperateManager, created in onCreate and handed its own onDestroy when the activity
 * ends, serves the list query, the reminder correction and the reminder clearing. queryRepeatGroup
 * loads the groups into RepeatGroupAdapter and toggles the empty view. The adapter's delete
 * callback runs the same query again, so the list is reloaded after each successful delete. The
 * correction path shows a LoadingDialog, kept in a field, which the success callback of
 * calendarReminderCorrect dismisses.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.RepeatGroupAdapter;
import com.zallavan.todolist.model.RepeatGroup;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.LoadingDialog;

import java.util.List;

public class RepeatManageActivity extends Activity {

    private RecyclerView recyclerView;
    private RepeatGroupAdapter repeatGroupAdapter;
    private TaskOperateManager taskOperateManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up the current
        // theme.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_repeat_manage);
        com.zallavan.todolist.util.Util.setStatusBarWhiteColor(this);
        recyclerView = findViewById(R.id.recycler);
        // Created before the adapter listener and the first query below, both of which use it.
        taskOperateManager = new TaskOperateManager();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        repeatGroupAdapter = new RepeatGroupAdapter(this);
        // After the adapter reports a successful delete, the whole list is fetched again rather
        // than one row being removed locally.
        repeatGroupAdapter.setOnRepeatGroupListener(new RepeatGroupAdapter.OnRepeatGroupListener() {
            @Override
            public void onDeleteSuccess() {
                queryRepeatGroup();
            }
        });
        recyclerView.setAdapter(repeatGroupAdapter);

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anchored to the "more" button so the menu opens next to it.
                PopupMenu popupMenu = new PopupMenu(RepeatManageActivity.this, findViewById(R.id.more));
                Menu menu = popupMenu.getMenu();
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_repeat_manage, menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Calendar permission is checked before the confirm dialog is offered;
                            // without it only a toast is shown and nothing else runs.
                            case R.id.item_0:
                                //日历提醒纠正
                                if (!Util.verifyCalenderPermission(RepeatManageActivity.this)) {
                                    ToastHelper.show(RepeatManageActivity.this, R.string.need_calendar_permission);
                                } else {
                                    ViewUtil.showConfirmDialog(RepeatManageActivity.this,
                                            getString(R.string.warn_sure_correct_calendar_reminders),
                                            getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // A new dialog is made for each confirm, and its
                                                    // dismiss listener clears the field so the success
                                                    // callback's null check skips a dialog that is
                                                    // already gone.
                                                    loadingDialog = new LoadingDialog(RepeatManageActivity.this);
                                                    if (!loadingDialog.isShowing()) {
                                                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                loadingDialog = null;
                                                            }
                                                        });
                                                        loadingDialog.show();
                                                    }
                                                    // Starts the correction right after the dialog is
                                                    // shown; the dialog stays up until correctSuccess
                                                    // dismisses it.
                                                    calendarReminderCorrect();
                                                }
                                            });
                                }
                                break;
                            case R.id.item_cafe:
                                //日历提醒清空
                                if (!Util.verifyCalenderPermission(RepeatManageActivity.this)) {
                                    ToastHelper.show(RepeatManageActivity.this, R.string.need_calendar_permission);
                                } else {
                                    ViewUtil.showConfirmDialog(RepeatManageActivity.this,
                                            getString(R.string.warn_sure_clear_calendar_reminders),
                                            getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Clearing runs with no loading dialog, and the
                                                    // success toast is shown as soon as this call
                                                    // returns, without waiting for any callback.
                                                    taskOperateManager.calendarReminderViewRestore();
                                                    ToastHelper.show(RepeatManageActivity.this, R.string.clear_success);
                                                }
                                            });
                                }
                                break;
                        }
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // First load of the list when the screen opens.
        queryRepeatGroup();
    }

    /**
     * The manager delivers the groups through the listener. They are added to the adapter, and the
     * empty view is shown for a null or empty list and hidden otherwise.
     */
    private void queryRepeatGroup() {
        taskOperateManager.queryRepeatGroup(new TaskOperateManager.OnQueryRepeatGroupListener() {
            @Override
            public void query(List<RepeatGroup> list) {
                repeatGroupAdapter.addList(list);
                if (list == null || list.size() <= 0) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
            }
        });
    }

    private void calendarReminderCorrect() {
        taskOperateManager.calendarReminderCorrect(new TaskOperateManager.OnCorrectReminderListener() {
            @Override
            public void correctSuccess() {
                // The null check is needed because the dismiss listener may already have cleared
                // the field.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastHelper.show(RepeatManageActivity.this, R.string.correct_success);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the manager's own onDestroy so its lifecycle ends with this activity's.
        if (taskOperateManager != null) {
            taskOperateManager.onDestroy();
        }
    }
}
