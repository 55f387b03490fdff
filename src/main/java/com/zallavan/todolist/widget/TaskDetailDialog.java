/*
 * Shows a bottom-anchored dialog that loads one task by id and lets the user edit its content,
 * description, date, reminder, repeat rule, picture, priority, category and subtasks before
 * writing the result back through TaskOperateManager. All edits go to the single in-memory Task
 * fetched when the dialog is shown. Click handlers change that object and then call initTaskView,
 * configDateSelect, configPriority or configCategory to redraw the matching widgets. Saving,
 * copying, splitting and deleting each end in a TaskOperateManager success callback that raises
 * the tempNeed* flags and then dismisses. dismiss reports those flags to OnTaskDetailListener, so
 * the caller learns what to refresh only when the dialog closes.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.PhotoViewActivity;
import com.zallavan.todolist.adapter.SubTaskAdapter;
import com.zallavan.todolist.adapter.SubTaskItemTouchHelperCallback;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.PopupMenuItemListener;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.PicUploadManager;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.timepicker.LinearTimePickerDialog;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.hanks.htextview.base.DisplayUtils;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds all edit state for a single task. Widgets are bound once in onCreate, but the Task arrives
 * asynchronously after show, and most handlers read or write task on the assumption that it has
 * already arrived.
 */
public class TaskDetailDialog extends Dialog {

    /**
     * Used for resources, toasts and child dialogs. Several handlers cast it to Activity
     * (clipboard copy, the photo transition and the subtask touch callback), so callers must pass
     * an Activity.
     */
    private Context context;
    /**
     * Looked up by queryTask on every show. getTaskId exposes it to callers.
     */
    private String taskId;
    /**
     * Null until the queryTask callback returns a task. Handlers mutate this object directly, and
     * the save button hands the same instance to TaskOperateManager.
     */
    private Task task;
    /**
     * Repeat rule picked in RepeatRuleDialog during this edit and not yet stored anywhere. It is
     * applied only when a non-repeating task with a date is saved, and dismiss resets it to null.
     */
    private RepeatRule repeatRule;
    /**
     * Created in onCreate and released through onDestroy in dismiss. Every query, update, copy,
     * split and delete in this dialog goes through it.
     */
    private TaskOperateManager taskOperateManager;
    private OnTaskDetailListener onTaskDetailListener;
    private LoadingDialog loadingDialog;
    /**
     * When true, setting a repeat rule is refused. The value is also copied into
     * tempNeedUpdateBoxList after a copy, split, delete or plain update.
     */
    private boolean openFromBox;

    /**
     * These flags start false and are raised only inside success callbacks. dismiss passes them to
     * OnTaskDetailListener in the order update, sync, box list.
     */
    private boolean tempNeedUpdateTaskList;
    private boolean tempNeedSync;
    private boolean tempNeedUpdateBoxList; // 时间仓库
    
    /**
     * Passed to every update call. Despite its name, it is set on content and description edits,
     * on reminder picks and removals, and on date changes while a reminder exists.
     */
    private boolean hasChangeReminderTime;

    // 编辑任务
    private FontEdit taskContentInput;
    private FontEdit taskDescribeInput;
    private View taskDescribeDelete;
    /**
     * Anchor for the more-operations PopupMenu.
     */
    private View TaskMoreOp;
    private FontTextView todoTimeToday;
    private FontTextView todoTimeTomorrow;
    private FontTextView todoTimeDiy;
    private FontTextView inTodoBox;
    private ImageView todoTimeDiyIcon;
    /**
     * Row holding the box button. loadView hides it for repeating or completed tasks.
     */
    private View boxLayout;
    private View reminderView;
    private ImageView reminderIcon;
    private FontTextView reminderText;
    private ImageView reminderDelete;
    private View repeatView;
    private ImageView repeatIcon;
    private FontTextView repeatText;
    private ImageView repeatDelete;
    private View picView;
    private ImageView picIcon;
    private FontTextView picText;
    private ImageView picDelete;
    /**
     * Container for the picture preview. It is visible only while StandbyStr3 holds a value other
     * than empty or "null".
     */
    private View picImageView;
    private RoundAngleImageView picImage;
    private View picImageDelete;
    /**
     * Passed into SubTaskAdapter together with the RecyclerView.
     */
    private View subTaskLayout;
    private FontEdit taskSubEdit;
    private FontTextView subEnterAdd;
    /**
     * The three priority buttons write snow-assess values 2, 5 and 9 respectively.
     */
    private FontTextView priorityLevel1;
    private FontTextView priorityLevel2;
    private FontTextView priorityLevel3;
    private View btnSaveTask;
    
    private View categoryListLayout;
    private ImageView categoryListIcon;
    private FontTextView categoryListName;
    private ImageView categoryListArrow;
    
    private RecyclerView subtaskRecyclerView;
    private SubTaskAdapter subTaskAdapter;
    /**
     * Holds a date picker while it is open. Both the copy-to-date menu item and the custom date
     * button reuse this field, and each dismiss listener sets it back to null.
     */
    private DateSelectDialog dateSelectDialog;
    /**
     * Holds the repeat rule picker while it is open. It is cleared when the picker is dismissed or
     * cancelled.
     */
    private RepeatRuleDialog repeatRuleDialog;

    /**
     * Only stores its arguments. Views are bound in onCreate, and the task is queried later by the
     * show listener.
     */
    public TaskDetailDialog(Context context, String taskId, boolean openFromBox, OnTaskDetailListener onTaskDetailListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.openFromBox = openFromBox;
        this.taskId = taskId;
        this.onTaskDetailListener = onTaskDetailListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.dialog_task_detail);
        Window window = getWindow();
        // Pins the window to the bottom of the screen with a slide-in animation. show() later
        // stretches the width to the full screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.from_bot_anim);
        // A touch outside cancels the dialog rather than only dismissing it, so the cancel
        // listener below runs and may auto-save.
        setCanceledOnTouchOutside(true);

        taskContentInput = findViewById(R.id.task_content_input);
        TaskMoreOp = findViewById(R.id.task_more_op);
        taskDescribeInput = findViewById(R.id.task_describe_input);
        taskDescribeDelete = findViewById(R.id.task_delete_describe);
        todoTimeToday = findViewById(R.id.todo_time_today);
        todoTimeTomorrow = findViewById(R.id.todo_time_tomorrow);
        todoTimeDiy = findViewById(R.id.todo_time_diy);
        todoTimeDiyIcon = findViewById(R.id.todo_time_diy_icon);
        boxLayout = findViewById(R.id.box_layout);
        inTodoBox = findViewById(R.id.no_todo_time);
        reminderView = findViewById(R.id.task_reminder);
        reminderIcon = findViewById(R.id.task_reminder_icon);
        reminderText = findViewById(R.id.task_reminder_text);
        reminderDelete = findViewById(R.id.task_reminder_delete);
        repeatView = findViewById(R.id.task_repeat);
        repeatIcon = findViewById(R.id.task_repeat_icon);
        repeatText = findViewById(R.id.task_repeat_text);
        repeatDelete = findViewById(R.id.task_repeat_delete);
        picView = findViewById(R.id.task_pic);
        picIcon = findViewById(R.id.task_pic_icon);
        picText = findViewById(R.id.task_pic_text);
        picDelete = findViewById(R.id.task_pic_delete);
        picImageView = findViewById(R.id.pic_image_view);
        picImage = findViewById(R.id.pic_image);
        picImageDelete = findViewById(R.id.pic_image_delete);
        priorityLevel1 = findViewById(R.id.priority_1);
        priorityLevel2 = findViewById(R.id.priority_2);
        priorityLevel3 = findViewById(R.id.priority_3);
        btnSaveTask = findViewById(R.id.btn_sure);
        categoryListLayout = findViewById(R.id.category_list_layout);
        categoryListIcon = findViewById(R.id.category_list_icon);
        categoryListName = findViewById(R.id.category_list_name);
        categoryListArrow = findViewById(R.id.category_list_arrow);
        subtaskRecyclerView = findViewById(R.id.subtask_recycler);
        subTaskLayout = findViewById(R.id.task_sub_layout);
        taskSubEdit = findViewById(R.id.task_sub_edit);
        subEnterAdd = findViewById(R.id.enter_add);

        // Focuses the content field so that the keyboard opened by showSoftKeyBoard types into it.
        taskContentInput.setFocusableInTouchMode(true);
        taskContentInput.requestFocus();
        taskOperateManager = new TaskOperateManager();

        // Back calls dismiss() rather than cancel(), so the auto-save in the cancel listener does
        // not run on this path and unsaved edits are not written.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs on cancel, from an outside touch or the system back key. When the
        // "set_auto_save_task" preference is true, it fires the save button's click handler, so
        // auto-save follows exactly the same validation and update path as a manual save.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogHelper.i(TaskDetailDialog.class, "TaskDetailDialog cancel");
                if (SharedPre.instance().getBoolean("set_auto_save_task")) {
                    btnSaveTask.callOnClick();
                }
            }
        });

        // Save first validates the content, then folds in any pending subtask text, serializes the
        // subtasks into StandbyStr2, and finally chooses between a single-task update and the
        // repeat-series menu.
        btnSaveTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content that is blank after trimming shakes the field and shows a toast. Nothing
                // is saved and the dialog stays open.
                if (TextUtils.isEmpty(taskContentInput.getText().toString().trim())) {
                    ViewUtil.shakeView(context, taskContentInput);
                    ToastHelper.show(context, R.string.tip_cannot_empty);
                } else {
                    // edit 时，若 subEdit有内容，回车添加
                    if (!TextUtils.isEmpty(taskSubEdit.getText().toString().trim()) && subTaskAdapter.getItemCount() < 20) {
                        String subtaskContent = taskSubEdit.getText().toString().trim();
                        subTaskAdapter.addNewSubTask(subtaskContent);
                        taskSubEdit.setText(null);
                    }

                    // Packing runs after the pending subtask is added, so that subtask is included
                    // in the saved string.
                    task.setStandbyStr2(SubtaskUtil.packageSubtasks(subTaskAdapter.getList()));

                    // An empty or literal "null" StandbyStr1 is the test used throughout this
                    // dialog for a task that is not part of a repeat series. Such a task is saved
                    // together with any pending repeatRule.
                    if (TextUtils.isEmpty(task.getStandbyStr1()) || task.getStandbyStr1().equals("null")) {
                        updateTaskAndDismiss(task, repeatRule, hasChangeReminderTime);
                    } else {
                        // 重复任务更新
                        String[] stringArray = new String[]{context.getString(R.string.only_edit_this_task), context.getString(R.string.edit_all_repeat_uncom_tasks), context.getString(R.string.edit_all_repeat_tasks), context.getString(R.string.cancel)};
                        ViewUtil.showMenuDialog(context, stringArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case 0:
                                        // 更新该任务
                                        updateTaskAndDismiss(task, null, hasChangeReminderTime);
                                        break;
                                    case 1:
                                        // 更新全部未完成该重复任务
                                        updateRepeatTaskAndDismiss(task, hasChangeReminderTime, true);
                                        break;
                                    case 2:
                                        // 更新全部该重复任务
                                        updateRepeatTaskAndDismiss(task, hasChangeReminderTime, false);
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });


        // Lets the user choose the task's category, which is stored in StandbyInt1.
        categoryListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Android 10 (Q) and above, a popup menu anchored to the row is built from
                // cached category JSON. Older versions use CategorySelectDialog instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 新的分类选择Menu
                    List list = new ArrayList<>();
                    String categoryListJson = SharedPre.instance().getString("last_category_data_cache");
                    // If the "last_category_data_cache" preference is empty, the popup receives an
                    // empty list. Otherwise the cached JSON is parsed with the same parser that
                    // ApiGetCategoryList uses.
                    if (!TextUtils.isEmpty(categoryListJson)) {
                        final ApiGetCategoryList apiGetCategoryList = new ApiGetCategoryList();
                        list.addAll((List) apiGetCategoryList.getParser().parse(categoryListJson));
                    }
                    ViewUtil.showPopupMenuForCategory(context, categoryListLayout, list, new PopupMenuItemListener() {
                        @Override
                        public void itemClick(int i, Object item) {
                            // Writes the chosen category id into StandbyInt1 and redraws the row.
                            // The category is persisted only on save.
                            CategoryList categoryList = (CategoryList) item;
                            task.setStandbyInt1(categoryList.getCategoryId());
                            configCategory();
                        }

                        @Override
                        public void onGoAdd() {
                            new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                @Override
                                public void onAddSuccess() {
                                    ToastHelper.show(context, R.string.tip_add_success);
                                    // After a category is added, the category list is requested
                                    // again with a null callback. This dialog neither waits for
                                    // nor reads the result.
                                    HttpRestClient.api(new ApiGetCategoryList(), null);
                                }
                            }).show();
                        }

                        @Override
                        public void onNotSelect() {
                            // Choosing no category writes 0 into StandbyInt1.
                            task.setStandbyInt1(0);
                            configCategory();
                        }
                    });
                } else {
                    // The older dialog receives the current category id. Every outcome except
                    // adding a category reopens the soft keyboard afterwards.
                    CategorySelectDialog categorySelectDialog = new CategorySelectDialog(context, task.getStandbyInt1(), new CategorySelectDialog.onCategorySelectListener() {
                        @Override
                        public void onSelect(CategoryList categoryList) {
                            task.setStandbyInt1(categoryList.getCategoryId());
                            configCategory();
                            showSoftKeyBoard();
                        }

                        @Override
                        public void onGoAdd() {
                            new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                @Override
                                public void onAddSuccess() {
                                    ToastHelper.show(context, R.string.tip_add_success);
                                    HttpRestClient.api(new ApiGetCategoryList(), null);
                                }
                            }).show();
                        }

                        @Override
                        public void onNotSelect() {
                            task.setStandbyInt1(0);
                            configCategory();
                            showSoftKeyBoard();
                        }

                        @Override
                        public void onCancel() {
                            showSoftKeyBoard();
                        }
                    });
                    categorySelectDialog.show();
                }
            }
        });


        taskContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard covers the window before queryTask delivers the task, when there is no
                // object to write to.
                if (task == null) {
                    return;
                }
                // Any content change raises the flag. Because initTaskView fills this field with
                // setText, the watcher also fires while a loaded task is drawn.
                hasChangeReminderTime = true;
                task.setTaskContent(s.toString().trim());
            }
        });

        TaskMoreOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is rebuilt on each tap from R.menu.menu_task_detail.
                PopupMenu popupMenu = new PopupMenu(context, TaskMoreOp);
                popupMenu.getMenuInflater().inflate(R.menu.menu_task_detail, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Vibration defaults to on when the "set_vibrator_open" preference has
                        // never been written.
                        boolean openVibrator = SharedPre.instance().getBooleanDefTrue("set_vibrator_open");
                        switch (menuItem.getItemId()) {
                            case R.id.split_task_by_sub_com: {
                                // Splitting is offered only when StandbyStr2 holds packed
                                // subtasks. Otherwise a toast explains that there are none.
                                if (!TextUtils.isEmpty(task.getStandbyStr2()) && !task.getStandbyStr2().equals("null")) {
                                    splitTask(task);
                                } else {
                                    ToastHelper.show(context, R.string.tip_no_subtask_in_this_task);
                                }
                                break;
                            }
                            case R.id.item_copy: {
                                // 复制任务
                                if (openVibrator) {
                                    SoundUtils.vibrator(context, 50L);
                                }
                                // A plain copy passes 0 as the target date, while the copy-to-date
                                // item below passes the picked date.
                                copyTask(task, 0);
                                break;
                            }
                            case R.id.item_copy_to_tomorrow: {
                                // 复制到指定日期
                                dateSelectDialog = new DateSelectDialog(context, task.getTodoTime());
                                if (!dateSelectDialog.isShowing()) {
                                    dateSelectDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // Clearing the shared field lets the next opening
                                            // create a fresh picker.
                                            dateSelectDialog = null;
                                        }
                                    });

                                    dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                                        @Override
                                        public void onSelect(long selectDate) {
                                            if (openVibrator) {
                                                SoundUtils.vibrator(context, 50L);
                                            }
                                            // A successful copy dismisses this dialog through
                                            // copyTask's callback.
                                            copyTask(task, selectDate);
                                        }

                                        @Override
                                        public void onRepeat() {
                                            // nothing
                                        }

                                        @Override
                                        public void onCancel() {
                                            // nothing
                                        }
                                    });
                                    dateSelectDialog.show();
                                }
                                break;
                            }
                            case R.id.item_copy_content: {
                                // 复制内容到剪切板
                                String allText = task.getTaskContent();
                                if (!TextUtils.isEmpty(task.getTaskDescribe()) && !"null".equals(task.getTaskDescribe())) {
                                    allText += "\n" + task.getTaskDescribe();
                                }

                                if (!TextUtils.isEmpty(task.getStandbyStr2()) && !"null".equals(task.getStandbyStr2())) {
                                    List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(task.getStandbyStr2());
                                    if (subTaskList != null && subTaskList.size() > 0) {
                                        for (int i = 0; i < subTaskList.size(); i++) {
                                            allText += ("\n" + subTaskList.get(i).getSubtaskContent());
                                        }
                                    }
                                }
                                // Needs an Activity context because of the cast.
                                Util.addClipboard((Activity) context, allText);
                                ToastHelper.show(context, R.string.copy_success);
                                break;
                            }
                            case R.id.item_delete: {
                                // A non-repeating task is deleted after one confirmation.
                                if (TextUtils.isEmpty(task.getStandbyStr1()) || task.getStandbyStr1().equals("null")) {
                                    ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete_task_and_tip), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteTask(task);
                                        }
                                    });
                                } else {
                                    // Menu indexes: 0 deletes only this task, 1 deletes the whole
                                    // series (passing false), 2 deletes only the series'
                                    // uncompleted tasks (passing true), and 3 (cancel) does
                                    // nothing.
                                    String[] stringArray = new String[]{context.getString(R.string.only_delete_this_task), context.getString(R.string.delete_all_repeat_tasks), context.getString(R.string.delete_all_repeat_tasks_only_uncom), context.getString(R.string.cancel)};
                                    ViewUtil.showMenuDialog(context, stringArray, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            switch (i) {
                                                case 0:
                                                    deleteTask(task);
                                                    break;
                                                case 1:
                                                    // The loading dialog opened here is closed in
                                                    // deleteSuccess, which also raises the update and
                                                    // sync flags before dismissing.
                                                    showLoading();
                                                    taskOperateManager.deleteRepeatTasks(task.getStandbyStr1(), false, new TaskOperateManager.OnDeleteRepeatListener() {
                                                        @Override
                                                        public void deleteSuccess() {
                                                            hideLoading();
                                                            ToastHelper.show(context, R.string.tip_delete_repeat_success);
                                                            tempNeedUpdateTaskList = true;
                                                            tempNeedSync = true;
                                                            dismiss();
                                                        }
                                                    });
                                                    break;
                                                case 2:
                                                    // Same flow as index 1, but passes true to the
                                                    // manager.
                                                    showLoading();
                                                    taskOperateManager.deleteRepeatTasks(task.getStandbyStr1(), true, new TaskOperateManager.OnDeleteRepeatListener() {
                                                        @Override
                                                        public void deleteSuccess() {
                                                            hideLoading();
                                                            ToastHelper.show(context, R.string.tip_delete_repeat_success);
                                                            tempNeedUpdateTaskList = true;
                                                            tempNeedSync = true;
                                                            dismiss();
                                                        }
                                                    });
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // Mirrors the content watcher for the description, and also toggles the clear button.
        taskDescribeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (task == null) {
                    return;
                }
                hasChangeReminderTime = true;
                task.setTaskDescribe(s.toString().trim());
                // Visibility uses the raw length, so a description made only of spaces still shows
                // the clear button even though the stored value is trimmed to empty.
                taskDescribeDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        taskDescribeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher above, which stores an empty description and
                // hides this button.
                taskDescribeInput.setText(null);
            }
        });

        todoTimeToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current moment. updateTaskAndDismiss later truncates it to the start
                // of the day with getZeroTime.
                configDateSelect(new Date().getTime());
            }
        });

        todoTimeTomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same getFrontTime(now, 1) expression that configDateSelect compares
                // against, so the tomorrow button ends up highlighted.
                configDateSelect(DateUtil.getFrontTime(new Date().getTime(), 1));
            }
        });

        inTodoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pending repeat rule blocks moving the task into the box, since repeats need a
                // date.
                if (repeatRule != null) {
                    ToastHelper.show(context, R.string.tip_repeat_cannot_set_box);
                } else {
                    // A reminder needs a date. The user must confirm; the reminder is then set to
                    // 0, the view is redrawn, and this handler runs again. On that second pass the
                    // reminder is 0, so it reaches the box branch.
                    if (task.getReminderTime() > 0) {
                        // 有提醒时
                        ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_set_box_reminder_will_delete), context.getString(R.string.sure_set_in), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                hasChangeReminderTime = true;
                                task.setReminderTime(0);
                                initTaskView();
                                inTodoBox.callOnClick();
                            }
                        });
                    } else {
                        configDateSelect(0);
                        // The help tip appears until the user taps or dismisses it once, after
                        // which "have_show_tip_box_inadd" stays true.
                        if (!SharedPre.instance().getBoolean("have_show_tip_box_inadd")) {
                            // 帮助提示
                            ViewUtil.showTapTargetView(TaskDetailDialog.this, inTodoBox, context.getString(R.string.todo_box), context.getString(R.string.how_to_use_todo_box), new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView view) {
                                    super.onTargetClick(view);
                                    SharedPre.instance().setBoolean("have_show_tip_box_inadd", true);
                                }

                                @Override
                                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                    super.onTargetDismissed(view, userInitiated);
                                    SharedPre.instance().setBoolean("have_show_tip_box_inadd", true);
                                    showSoftKeyBoard();
                                }
                            });
                        }
                    }
                }
            }
        });

        todoTimeDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!openFromBox) {
                    if (!TextUtils.isEmpty(task.getStandbyStr1()) && !task.getStandbyStr1().equals("null")) {
                        // 重复任务
                    }
                }
                dateSelectDialog = new DateSelectDialog(context, task.getTodoTime());
                if (!dateSelectDialog.isShowing()) {
                    dateSelectDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dateSelectDialog = null;
                        }
                    });

                    dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                        @Override
                        public void onSelect(long date) {
                            // 若今天 和 选择日期相差超过一个工作周，需要提醒
                            int days = 0;
                            try {
                                // daysBetween is given the picked date and now. For example, a
                                // date 7 days ahead or 6 days back gives |days| >= 5, which asks
                                // for confirmation first, while a date 3 days ahead is applied at
                                // once. A ParseException leaves days at 0, so the date is applied
                                // without asking.
                                days = DateUtil.daysBetween(date, new Date().getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (Math.abs(days) >= 5) {
                                ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_select_date_far_from_today), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        configDateSelect(date);
                                    }
                                });
                            } else {
                                configDateSelect(date);
                            }
                        }

                        @Override
                        public void onRepeat() {
                            // The picker's repeat option hands off to the repeat button's handler.
                            repeatView.callOnClick();
                        }

                        @Override
                        public void onCancel() {
                            // nothing
                        }
                    });
                    dateSelectDialog.show();
                }
            }
        });

        taskSubEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button is shown only while the subtask field has text.
                subEnterAdd.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        taskSubEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any IME action on the subtask field acts as tapping add. Returning true consumes
                // the action, so the keyboard's default action does not also run.
                subEnterAdd.callOnClick();
                return true;
            }
        });

        subEnterAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a toast. When the "isDoublemint" preference is false, a fifth
                // subtask is refused with VipGuideDialog. Everyone is capped at 20: with 20 items
                // a toast is shown and nothing is added.
                if (!TextUtils.isEmpty(taskSubEdit.getText().toString().trim())) {
                    if (!SharedPre.instance().getBoolean("isDoublemint")) {
                        // 子任务达到5个，非会员检验
                        if (subTaskAdapter.getItemCount() >= 5) {
                            new VipGuideDialog(context, R.string.vip_max_subtasks_added, 28).show();
                            return;
                        }
                    }
                    if (subTaskAdapter.getItemCount() >= 20) {
                        ToastHelper.show(context, R.string.warn_max_subtasks_added);
                    } else {
                        String subtaskContent = taskSubEdit.getText().toString().trim();
                        LogHelper.i(SubtaskUtil.class, "subtask subEnterAdd add " + subtaskContent);
                        subTaskAdapter.addNewSubTask(subtaskContent);
                        // Clearing the field hides the add button through the watcher above.
                        taskSubEdit.setText(null);
                    }
                } else {
                    ToastHelper.show(context, R.string.tip_cannot_empty);
                }
            }
        });

        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting a reminder needs calendar permission. Without it only a toast is shown.
                if (!Util.verifyCalenderPermission(context)) {
                    ToastHelper.show(context, R.string.need_calendar_permission);
                    return;
                }
                if (task.getTodoTime() == 0) {
                    ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_set_reminder_box_will_delete), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            configDateSelect(new Date().getTime());
                            reminderView.callOnClick();
                        }
                    });
                } else {
                    ViewUtil.showLinearTimePickerDialog(context, new LinearTimePickerDialog.ButtonCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int hourOfDay, int minutes) {
                            String time = hourOfDay + ":" + minutes + ":" + "00";
                            long reminderTimeCal = DateUtil.getReminderTime(task.getTodoTime(), time);
                            LogHelper.i(TaskDetailDialog.this.getClass(), "提醒时间选择：hourOfDay " + hourOfDay + "  minute " + minutes + "  -> reminderTime = " + reminderTimeCal);
                            // The flag is raised only when the computed time differs from the
                            // stored one, but the view is redrawn either way.
                            if (reminderTimeCal != task.getReminderTime()) {
                                hasChangeReminderTime = true;
                                task.setReminderTime(reminderTimeCal);
                            }
                            initTaskView();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {

                        }
                    });
                }
            }
        });

        reminderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.i(TaskDetailDialog.this.getClass(), "取消提醒");
                // Removing the reminder sets it to 0, which initTaskView draws as the grey, unset
                // state.
                hasChangeReminderTime = true;
                task.setReminderTime(0);
                initTaskView();
            }
        });

        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A task already in a series opens RepeatTaskDialog. Its listener only reports
                // deletion, and success closes this dialog with the update and sync flags raised.
                if (!TextUtils.isEmpty(task.getStandbyStr1()) && !task.getStandbyStr1().equals("null")) {
                    // 重复任务删除
                    RepeatTaskDialog repeatTaskDialog = new RepeatTaskDialog(context, task.getStandbyStr1(), new RepeatTaskDialog.OnRepeatTaskListener() {
                        @Override
                        public void onDeleteStart() {
                            showLoading();
                        }

                        @Override
                        public void onDeleteSuccess() {
                            hideLoading();
                            ToastHelper.show(context, R.string.tip_delete_repeat_success);
                            tempNeedUpdateTaskList = true;
                            tempNeedSync = true;
                            dismiss();
                        }
                    });
                    repeatTaskDialog.show();
                } else {
                    // Tasks opened from the box cannot get a repeat rule.
                    if (openFromBox) {
                        ToastHelper.show(context, R.string.warn_box_cannot_set_repeat);
                    } else {
                        repeatRuleDialog = new RepeatRuleDialog(context, repeatRule, task.getTodoTime());
                        if (!repeatRuleDialog.isShowing()) {
                            repeatRuleDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    repeatRuleDialog = null;
                                    showSoftKeyBoard();
                                }
                            });

                            repeatRuleDialog.setOnRepeatListener(new RepeatRuleDialog.OnRepeatListener() {
                                @Override
                                public void onRepeat(RepeatRule aRepeatRule) {
                                    // Only stores the rule and redraws. Nothing is persisted until
                                    // save passes the rule to updateTaskAndSetRepeat.
                                    repeatRule = aRepeatRule;
                                    initTaskView();
                                    showSoftKeyBoard();
                                }

                                @Override
                                public void onCancel() {
                                    repeatRuleDialog = null;
                                }
                            });
                            repeatRuleDialog.show();
                        }
                    }
                }
            }
        });

        repeatDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops only the pending rule. For a task already in a series, StandbyStr1 is
                // untouched and initTaskView keeps showing repeat.
                repeatRule = null;
                initTaskView();
            }
        });

        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview exists only when a URL is stored, so tapping it takes picView's
                // viewer branch.
                picView.callOnClick();
            }
        });

        picImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete_task_pic), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After confirmation, this reuses picDelete's handler to clear the URL.
                        picDelete.callOnClick();
                    }
                });
            }
        });

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a stored URL the picture is opened in PhotoViewActivity. Without one, a
                // picture can be added, but only when the "isDoublemint" preference is true.
                if (!TextUtils.isEmpty(task.getStandbyStr3()) && !task.getStandbyStr3().equals("null")) {
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, picImage, "todolist");
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("imageUrl", task.getStandbyStr3());
                    ActivityCompat.startActivity(context, intent, activityOptionsCompat.toBundle());
                } else {
                    // 图片仅会员
                    if (!SharedPre.instance().getBoolean("isDoublemint")) {
                        new VipGuideDialog(context, R.string.vip_pic_guide_text, 27).show();
                        return;
                    }
                    // Index 0 is album and index 1 is photograph. The comparison i == 1 is passed
                    // to SelectPicture.
                    String[] stringArray = new String[]{context.getString(R.string.album), context.getString(R.string.photograph)};
                    ViewUtil.showMenuDialog(context, stringArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PicUploadManager.getInstance().SelectPicture(context, new ITakePhotoResult() {
                                @Override
                                public void takeSuccess(List<Uri> imageUris) {
                                    LogHelper.i(TaskDetailDialog.this.getClass(), "takeSuccess uriList " + imageUris.toString());
                                    showLoading(context.getString(R.string.pic_upload_ing));
                                    ToastHelper.show(context, R.string.pic_upload_ing);
                                    // Only the first returned Uri is uploaded. The loading dialog
                                    // stays up until uploadComplete or uploadFail.
                                    PicUploadManager.getInstance().uploadPicture(context, imageUris.get(0), "task", new PicUploadManager.OnPicUploadListener() {
                                        @Override
                                        public void uploadComplete(String picUrl) {
                                            // The uploaded URL is kept in StandbyStr3 in memory
                                            // and is written to storage only when the task is
                                            // saved.
                                            task.setStandbyStr3(picUrl);
                                            initTaskView();
                                            hideLoading();
                                        }

                                        @Override
                                        public void uploadFail() {
                                            ToastHelper.show(context, R.string.upload_pic_fail_plz_retry);
                                            hideLoading();
                                        }
                                    });
                                }

                                @Override
                                public void takeFailure(TakeException e) {
                                    // A failed pick is only logged, and a cancelled pick does
                                    // nothing, so the dialog is left unchanged.
                                    e.printStackTrace();
                                }

                                @Override
                                public void takeCancel() {

                                }
                            }, i == 1, false);
                        }
                    });
                }
            }
        });

        picDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting StandbyStr3 to null makes initTaskView hide the preview and grey out the
                // picture button.
                task.setStandbyStr3(null);
                initTaskView();
            }
        });

        priorityLevel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes 2, which configPriority draws as the first level because it is below 5.
                task.setSnowAssess(2);
                configPriority(task.getSnowAssess());
            }
        });
        priorityLevel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes 5, which falls in the 5 to 8 band of configPriority.
                task.setSnowAssess(5);
                configPriority(task.getSnowAssess());
            }
        });
        priorityLevel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes 9, which reaches the last branch of configPriority.
                task.setSnowAssess(9);
                configPriority(task.getSnowAssess());
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Runs on every show. It opens the keyboard and re-queries the task, so the view
                // is refilled from stored data each time.
                showSoftKeyBoard();
                queryTask(taskId);
            }
        });
    }

    /**
     * Opens the keyboard 60 ms later through a post on the content field.
     */
    public void showSoftKeyBoard() {
        taskContentInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.openSoftKeyBoard(context);
            }
        }, 60);
    }


    private void showLoading() {
        showLoading(null);
    }
    
    /**
     * Creates a new LoadingDialog on every call and replaces the field. The dismiss listener sets
     * the field back to null.
     */
    private void showLoading(String msg) {
        loadingDialog = new LoadingDialog(context, msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loadingDialog = null;
                }
            });
            loadingDialog.show();
        }
    }

    /**
     * Only a dialog that is still showing is dismissed, so calling this with no loading dialog
     * does nothing.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fills every widget from the loaded task and builds the subtask list. The save and
     * subtask-add handlers use subTaskAdapter, which exists only after this has run.
     */
    private void loadView() {
        if (task == null) {
            return;
        }
        initTaskView();
        configDateSelect(task.getTodoTime());
        configCategory();

        // The box row is shown only for tasks that are neither in a repeat series nor completed.
        if ((TextUtils.isEmpty(task.getStandbyStr1()) || task.getStandbyStr1().equals("null")) && !task.isComplete()) {
            boxLayout.setVisibility(View.VISIBLE);
        } else {
            // 重复任务，完成任务，不显示时间仓库
            boxLayout.setVisibility(View.GONE);
        }

        // 子任务初始化
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Builds a vertical RecyclerView backed by SubTaskAdapter, with an ItemTouchHelper
        // attached. The subtasks unpacked from StandbyStr2 are then loaded into the adapter.
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        subtaskRecyclerView.setLayoutManager(linearLayoutManager);
        subTaskAdapter = new SubTaskAdapter(context, subtaskRecyclerView, subTaskLayout);
        subtaskRecyclerView.setAdapter(subTaskAdapter);
        // The touch callback receives the context cast to Activity.
        SubTaskItemTouchHelperCallback callback = new SubTaskItemTouchHelperCallback((Activity) context, subTaskAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(subtaskRecyclerView);

        // 子任务加载
        subTaskAdapter.addList(SubtaskUtil.splitSubtaskList(task.getStandbyStr2()));
    }

    /**
     * Redraws content, description, priority, reminder, repeat and picture from task and
     * repeatRule. It does not touch the date buttons or the category row.
     */
    private void initTaskView() {
        taskContentInput.setText(task.getTaskContent());
        // Setting the text resets the cursor, so it is moved back to the end of the content.
        taskContentInput.setSelection(taskContentInput.length());
        taskDescribeInput.setText(task.getTaskDescribe());
        configPriority(task.getSnowAssess());
        // A positive reminder time gives the green style with the time and a delete button.
        // Otherwise the button is grey with no text.
        if (task.getReminderTime() > 0) {
            reminderView.setBackgroundResource(R.drawable.green_rect_10);
            reminderIcon.setColorFilter(ViewUtil.getColor(context, R.color.white));
            reminderText.setVisibility(View.VISIBLE);
            reminderText.setText(DateUtil.getDateStrHmm(task.getReminderTime()));
            reminderText.setTextColor(ViewUtil.getColor(context, R.color.white));
            reminderDelete.setVisibility(View.VISIBLE);
            reminderDelete.setColorFilter(ViewUtil.getAttrColor(context, R.attr.color_3));
        } else {
            reminderView.setBackgroundResource(R.drawable.shape_rect_grey_10);
            reminderIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_4));
            reminderText.setVisibility(View.GONE);
            reminderDelete.setVisibility(View.GONE);
        }

        // Three states: a task in a series is green without a delete button, a pending rule is
        // green with a delete button, and neither is grey.
        if (!TextUtils.isEmpty(task.getStandbyStr1()) && !task.getStandbyStr1().equals("null")) {
            repeatView.setBackgroundResource(R.drawable.green_rect_10);
            repeatIcon.setColorFilter(ViewUtil.getColor(context, R.color.white));
            repeatText.setVisibility(View.VISIBLE);
            repeatText.setText(R.string.repeat);
            repeatText.setTextColor(ViewUtil.getColor(context, R.color.white));
            repeatDelete.setVisibility(View.GONE);
        } else if (repeatRule != null) {
            repeatView.setBackgroundResource(R.drawable.green_rect_10);
            repeatIcon.setColorFilter(ViewUtil.getColor(context, R.color.white));
            repeatText.setVisibility(View.VISIBLE);
            repeatText.setText(R.string.repeat);
            repeatText.setTextColor(ViewUtil.getColor(context, R.color.white));
            repeatDelete.setVisibility(View.VISIBLE);
            repeatDelete.setColorFilter(ViewUtil.getAttrColor(context, R.attr.color_3));
        } else {
            repeatView.setBackgroundResource(R.drawable.shape_rect_grey_10);
            repeatIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_4));
            repeatText.setVisibility(View.GONE);
            repeatDelete.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(task.getStandbyStr3()) && !task.getStandbyStr3().equals("null")) {
            picImageView.setVisibility(View.VISIBLE);
            // The preview is loaded as a 200x100 dp center crop. grey_0 is shown while loading and
            // on error.
            Picasso.get().load(task.getStandbyStr3()).resize(DisplayUtils.dp2px(200), DisplayUtils.dp2px(100)).centerCrop()
                    .placeholder(R.color.grey_0).error(R.color.grey_0).into(picImage);
            picView.setBackgroundResource(R.drawable.green_rect_10);
            picIcon.setColorFilter(ViewUtil.getColor(context, R.color.white));
            picText.setVisibility(View.VISIBLE);
            picText.setTextColor(ViewUtil.getColor(context, R.color.white));
            picDelete.setVisibility(View.VISIBLE);
            picDelete.setColorFilter(ViewUtil.getAttrColor(context, R.attr.color_3));
        } else {
            picImageView.setVisibility(View.GONE);
            picView.setBackgroundResource(R.drawable.shape_rect_grey_10);
            picIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_4));
            picText.setVisibility(View.GONE);
            picDelete.setVisibility(View.GONE);
        }
    }
    
    /**
     * Maps a snow-assess value to one of three selected buttons: below 5 selects the first, 5 to 8
     * the second, and 9 or more the third. For example, 2 selects the first and 9 the third.
     */
    private void configPriority(int level) {
        if (level < 5) {
            priorityLevel1.setBackgroundResource(R.drawable.priority_left_select);
            priorityLevel2.setBackgroundResource(R.drawable.priority_mid_unselect);
            priorityLevel3.setBackgroundResource(R.drawable.priority_right_unselect);
            priorityLevel1.setTextColor(context.getResources().getColor(R.color.white));
            priorityLevel2.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel3.setTextColor(context.getResources().getColor(R.color.grey_4));
        } else if (level < 9) {
            priorityLevel1.setBackgroundResource(R.drawable.priority_left_unselect);
            priorityLevel2.setBackgroundResource(R.drawable.priority_mid_select);
            priorityLevel3.setBackgroundResource(R.drawable.priority_right_unselect);
            priorityLevel1.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel2.setTextColor(context.getResources().getColor(R.color.white));
            priorityLevel3.setTextColor(context.getResources().getColor(R.color.grey_4));
        } else {
            priorityLevel1.setBackgroundResource(R.drawable.priority_left_unselect);
            priorityLevel2.setBackgroundResource(R.drawable.priority_mid_unselect);
            priorityLevel3.setBackgroundResource(R.drawable.priority_right_select);
            priorityLevel1.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel2.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel3.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Redraws the category row from StandbyInt1.
     */
    private void configCategory() {
        CategoryList categoryList = ViewUtil.getCategoryList(task.getStandbyInt1());
        // When haveCategory reports no categories, the whole row is hidden.
        if (ViewUtil.haveCategory()) {
            categoryListLayout.setVisibility(View.VISIBLE);
            if (categoryList != null) {
                // 有分类
                if (!TextUtils.isEmpty(categoryList.getCategoryColor())) {
                    // The category colour string is parsed with Color.parseColor. A string it
                    // cannot parse throws, and the row falls back to the grey inbox icon.
                    try {
                        categoryListIcon.setImageResource(R.drawable.shape_cir_link);
                        categoryListIcon.setColorFilter(Color.parseColor(categoryList.getCategoryColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        categoryListIcon.setImageResource(R.mipmap.icon_inbox);
                        categoryListIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
                    }
                } else {
                    categoryListIcon.setImageResource(R.mipmap.icon_inbox);
                    categoryListIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
                }
                categoryListName.setText(categoryList.getCategoryName());
                categoryListName.setTextColor(context.getResources().getColor(R.color.grey_5));
                categoryListArrow.setColorFilter(context.getResources().getColor(R.color.grey_5));
            } else {
                // 无分类
                categoryListIcon.setImageResource(R.mipmap.icon_inbox);
                categoryListIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
                // With no matching category the row shows the inbox label and a lighter grey_2
                // arrow, instead of the grey_5 arrow used for a set category.
                categoryListName.setText(R.string.inbox);
                categoryListName.setTextColor(context.getResources().getColor(R.color.grey_5));
                categoryListArrow.setColorFilter(context.getResources().getColor(R.color.grey_2));
            }
        } else {
            categoryListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选择日期更改不同样式；任务日期为0，在仓库；任务日期为其它，在时间线
     */
    private void configDateSelect(long selectDate) {
        LogHelper.i(getClass(), "configDateSelect selectDate = " + DateUtil.getDateStrYmd(selectDate));
        // Besides styling, this writes the date into the task. Every date button, the box button
        // and loadView go through here.
        task.setTodoTime(selectDate);
        // An existing reminder is recombined with the new date through mergeTodo_Reminder, and the
        // flag is raised so the change is saved.
        if (task.getReminderTime() > 0) {
            task.setReminderTime(DateUtil.mergeTodo_Reminder(selectDate, task.getReminderTime()));
            hasChangeReminderTime = true;
        }
        // Button index 0 is today, 1 tomorrow, 2 a custom date and 3 the box. A date of 0 selects
        // the box and resets the custom button's label.
        if (selectDate == 0) {
            todoTimeDiy.setText(R.string.select_date);
            inTodoBox.setText(R.string.todo_box);
            colorTodoTimeBtn(3);
        } else {
            inTodoBox.setText(R.string.set_no_date);
            long today = new Date().getTime();
            if (DateUtil.isSameDay(today, task.getTodoTime())) {
                todoTimeDiy.setText(R.string.select_date);
                colorTodoTimeBtn(0);
            } else if (DateUtil.isSameDay(selectDate, DateUtil.getFrontTime(today, 1))) {
                todoTimeDiy.setText(R.string.select_date);
                colorTodoTimeBtn(1);
            } else {
                todoTimeDiy.setText(DateUtil.getDateStrMd(task.getTodoTime()));
                colorTodoTimeBtn(2);
            }
        }
    }

    /**
     * Exactly one of the four buttons is drawn as selected: the one whose index equals type.
     */
    private void colorTodoTimeBtn(int type) {
        colorTodoTimeBtn(todoTimeToday, type, type == 0);
        colorTodoTimeBtn(todoTimeTomorrow, type, type == 1);
        colorTodoTimeBtn(todoTimeDiy, type, type == 2);
        colorTodoTimeBtn(inTodoBox, type, type == 3);
        // The custom-date icon turns white only when the custom date is the selected button.
        if (type == 2) {
            todoTimeDiyIcon.setColorFilter(ViewUtil.getColor(context, R.color.white));
        } else {
            todoTimeDiyIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_2));
        }
    }

    private void colorTodoTimeBtn(FontTextView fontTextView, int type, boolean select) {
        if (select) {
            fontTextView.setBackgroundDrawable(context.getDrawable(R.drawable.green_date_selected_45));
            fontTextView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            fontTextView.setBackgroundDrawable(context.getDrawable(R.drawable.shape_date_unselected));
            fontTextView.setTextColor(context.getResources().getColor(R.color.grey_3));
        }
    }

    private void queryTask(String taskId) {
        taskOperateManager.queryTaskByTaskId(taskId, new TaskOperateManager.OnQueryTaskByTaskIdListener() {
            @Override
            public void queryTask(Task querytask) {
                // A null result shows a literal toast and leaves task null, so the widgets stay
                // unfilled.
                if (querytask == null) {
                    ToastHelper.show(context, "Query task null");
                    return;
                }
                // The task must be set before loadView, which reads it throughout.
                task = querytask;
                loadView();
            }
        });
    }
    
    /**
     * Copies the task to copyToDateTime. On success it raises all three flags, with the box flag
     * taken from openFromBox, and then closes the dialog.
     */
    private void copyTask(Task oldTask, long copyToDateTime) {
        taskOperateManager.copyTask(oldTask, copyToDateTime, new TaskOperateManager.OnTaskCopyListener() {
            @Override
            public void copySuccess() {
                tempNeedUpdateTaskList = true;
                tempNeedSync = true;
                tempNeedUpdateBoxList = openFromBox;
                ToastHelper.show(context, R.string.create_transcript);
                dismiss();
            }
        });
    }

    /**
     * Splits a task that has subtasks. Success closes the dialog with the flags raised, while
     * failure only shows a toast and keeps the dialog open.
     */
    private void splitTask(Task oldTask) {
        taskOperateManager.splitTask(oldTask, new TaskOperateManager.OnTaskSplitListener() {
            @Override
            public void splitSuccess() {
                tempNeedUpdateTaskList = true;
                tempNeedSync = true;
                tempNeedUpdateBoxList = openFromBox;
                ToastHelper.show(context, R.string.split_success);
                dismiss();
            }

            @Override
            public void splitFailed() {
                ToastHelper.show(context, R.string.split_failed);
            }
        });
    }

    /**
     * Deletes this single task and closes the dialog with the flags raised. Repeat-series deletes
     * go through deleteRepeatTasks instead.
     */
    private void deleteTask(Task deleteTask) {
        taskOperateManager.deleteTask(deleteTask, new TaskOperateManager.OnDeleteTaskListener() {
            @Override
            public void deleteSuccess() {
                tempNeedUpdateTaskList = true;
                tempNeedSync = true;
                tempNeedUpdateBoxList = openFromBox;
                ToastHelper.show(context, R.string.have_delete);
                dismiss();
            }
        });
    }

    /**
     * The repeatRule and hasChangeReminderTime parameters shadow the fields, which is how the
     * series menu can pass a null rule.
     */
    private void updateTaskAndDismiss(Task updateTask, RepeatRule repeatRule, boolean hasChangeReminderTime) {
        // 任务日期取当天零点
        updateTask.setTodoTime(DateUtil.getZeroTime(updateTask.getTodoTime()));
        if (repeatRule != null && updateTask.getTodoTime() > 0) {
            showLoading();
            taskOperateManager.updateTaskAndSetRepeat(updateTask, repeatRule, hasChangeReminderTime, new TaskOperateManager.OnUpdateTaskSetRepeatListener() {
                @Override
                public void updateSuccess() {
                    tempNeedUpdateTaskList = true;
                    tempNeedSync = true;
                    hideLoading();
                    dismiss();
                }
            });
        } else {
            // The plain update shows no loading dialog. Its callback also sets the box flag from
            // openFromBox.
            taskOperateManager.updateTask(updateTask, hasChangeReminderTime, new TaskOperateManager.OnUpdateTaskListener() {
                @Override
                public void updateSuccess(int updateCount) {
                    tempNeedUpdateTaskList = true;
                    tempNeedSync = true;
                    tempNeedUpdateBoxList = openFromBox;
                    dismiss();
                }
            });
        }
    }

    /**
     * Updates every task in the series, or only the uncompleted ones when onlyUnCompleted is true.
     * A success toast appears only when at least one task changed, but the dialog closes in both
     * cases.
     */
    private void updateRepeatTaskAndDismiss(Task updateTask, boolean hasChangeReminderTime, boolean onlyUnCompleted) {
        showLoading();
        taskOperateManager.updateRepeatTasks(updateTask, hasChangeReminderTime, onlyUnCompleted, new TaskOperateManager.OnUpdateRepeatTasksListener() {
            @Override
            public void updateSuccess(int updateCount) {
                tempNeedUpdateTaskList = true;
                tempNeedSync = true;
                hideLoading();
                if (updateCount > 0) {
                    ToastHelper.show(context, R.string.change_success);
                }
                dismiss();
            }
        });
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first. The listener is then given the three flags, and the manager is
        // released after that.
        super.dismiss();
        if (onTaskDetailListener != null) {
            onTaskDetailListener.onDismiss(tempNeedUpdateTaskList, tempNeedSync, tempNeedUpdateBoxList);
        }

        if (taskOperateManager != null) {
            taskOperateManager.onDestroy();
        }
        // Resetting the rule stops a pending repeat choice from carrying over into a later show.
        repeatRule = null;
    }

    @Override
    public void show() {
        // After the window is shown, its width is set to -1 (MATCH_PARENT) and its height to -2
        // (WRAP_CONTENT), and the decor padding is zeroed so the sheet spans the full screen
        // width.
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = -1;
        p.height = -2;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

    /**
     * Receives the three refresh flags once, on each dismiss.
     */
    public interface OnTaskDetailListener {
        void onDismiss(boolean update, boolean needSync, boolean updateBoxList);
    }
}
