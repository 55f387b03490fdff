/*
 * Presents a bottom-anchored dialog that gathers everything for one new task: title, description,
 * date, reminder, priority, repeat rule, subtasks, category and an uploaded image. It hands them
 * all to an OnAddTaskListener when the confirm button is pressed. Each click handler only changes
 * a shared field (selectTime, reminderTime, repeatRule, imageUrl, category, currentSnow) and then
 * calls the matching render method, configDateSelect, initTaskView, configCategory or
 * configPriority, to redraw from that field. As the title is typed, it is sent to the NLP time
 * recognizer, and a suggestion bar offers to apply the date or reminder it finds. The context
 * passed in is cast to Activity in several places, and setOnAddTaskListener must be called before
 * confirming, since without a listener the confirm button does nothing.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.PhotoViewActivity;
import com.zallavan.todolist.adapter.SubTaskAdapter;
import com.zallavan.todolist.adapter.SubTaskItemTouchHelperCallback;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.PopupMenuItemListener;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.PicUploadManager;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.nlp.NlpRecognitionResult;
import com.zallavan.todolist.nlp.NlpTaskManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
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
 * Description: 添加任务弹框
 */
public class AddTaskDialog extends Dialog {

    // 通用
    private Context context;
    /**
     * Confirm button; the title field's keyboard action also routes here through callOnClick, so
     * both paths share the same validation.
     */
    private View btnAddTask;

    // 任务内容
    private FontEdit taskContentInput;
    /**
     * Set true in onCreate and turned off only by the suggestion bar's cancel button, so once the
     * user dismisses a suggestion the title is not analysed again while this dialog lives.
     */
    private boolean needTimeRecognition; // 是否需要时间识别服务
    /**
     * Latest non-early-return recognition result; the "use" button reads it, so it must reflect
     * the title text that produced the visible suggestion.
     */
    private NlpRecognitionResult nlpRecognitionResult; // 时间识别结果
    private View timeRecognitionLayout;
    private FontTextView timeRecognitionText;
    private View timeRecognitionUse;
    private View timeRecognitionCancel;

    // 任务描述
    private FontEdit taskDescribeInput;
    private View taskDescribeDelete;

    // Todo的时间
    private long selectTime;
    /**
     * These four views form one exclusive choice group coloured by colorTodoTimeBtn: index 0
     * today, 1 tomorrow, 2 a custom date shown as month and day, 3 the box that means selectTime
     * == 0.
     */
    private FontTextView todoTimeToday;
    private FontTextView todoTimeTomorrow;
    private FontTextView todoTimeDiy;
    private ImageView todoTimeDiyIcon;
    /**
     * Its label switches between the box name when no date is set and the "set no date" action
     * once a date is chosen (see configDateSelect).
     */
    private FontTextView inTodoBox;

    // 子任务
    private SubTaskAdapter subTaskAdapter;
    /**
     * Holds the subtasks; the adapter gets this view and subTaskLayout so it can manage their
     * display itself.
     */
    private RecyclerView subtaskRecyclerView;
    private View subTaskLayout;
    private FontEdit taskSubEdit;
    private FontTextView subEnterAdd;

    // 任务提醒
    private long reminderTime = 0;
    /**
     * Reminder chip: green with the H:mm time and a delete button when reminderTime > 0, grey
     * otherwise; drawn only by initTaskView.
     */
    private View reminderView;
    private FontTextView reminderText;
    private ImageView reminderIcon;
    private ImageView reminderDelete;

    // 任务优先级
    private int currentSnow = 3;
    /**
     * currentSnow is the priority passed to the listener; it starts at 3 and changes only through
     * these three buttons.
     */
    private FontTextView priorityLevel1;
    private FontTextView priorityLevel2;
    private FontTextView priorityLevel3;

    // 任务重复规则
    private RepeatRule repeatRule;
    /**
     * Repeat chip; a non-null repeatRule makes it green. A rule can only be set while a date is
     * chosen, and the box cannot be chosen while a rule exists.
     */
    private View repeatView;
    private ImageView repeatIcon;
    private FontTextView repeatText;
    private ImageView repeatDelete;

    // 图片
    private View picView;
    /**
     * The image row has two parts: the chip (picView and its icon, text and delete) and a preview
     * thumbnail (picImageView, picImage, picImageDelete) shown only when imageUrl is set.
     */
    private ImageView picIcon;
    private FontTextView picText;
    private ImageView picDelete;
    private View picImageView;
    private RoundAngleImageView picImage;
    private View picImageDelete;
    /**
     * Remote URL returned by the upload; empty or null means no image. Set only by a successful
     * upload and cleared by picDelete.
     */
    private String imageUrl;

    // 列表
    private CategoryList category;
    /**
     * Category picker icon; hidden entirely when ViewUtil.haveCategory() is false, in which case
     * the title field gets a margin instead.
     */
    private ImageView listIcon;

    /**
     * Only the three-argument constructor sets this; when true it lets the remembered category
     * apply whatever the stored view mode is.
     */
    private boolean fromCalendarFragment;

    /**
     * Current loading dialog, or null; its dismiss listener resets it, so hideLoading can test for
     * null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Optional text used to prefill the title field, and partly the description when it is long.
     */
    private String preinstallContent; // 预设的任务内容
    /**
     * When null, pressing confirm validates input but neither reports the task nor closes the
     * dialog.
     */
    private OnAddTaskListener onAddTaskListener;

    /**
     * Kept only while shown; its dismiss listener nulls it.
     */
    private DateSelectDialog dateSelectDialog; // 日期选择弹框
    /**
     * Kept while shown; both its dismiss listener and its onCancel callback null it.
     */
    private RepeatRuleDialog repeatRuleDialog; // 重复规则弹框

    /**
     * The preset reminderTime is merged onto selectTime's day by configDateSelect in onCreate, and
     * a value above 0 also opens the extra options panel.
     */
    public AddTaskDialog(Context context, long selectTime, long reminderTime, String preinstallContent) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.selectTime = selectTime;
        this.reminderTime = reminderTime;
        this.preinstallContent = preinstallContent;
    }

    /**
     * Same as the four-argument form without a reminder; reminderTime stays 0.
     */
    public AddTaskDialog(Context context, long selectTime, String preinstallContent) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.selectTime = selectTime;
        this.preinstallContent = preinstallContent;
    }

    /**
     * Used when the caller wants the remembered category applied regardless of the stored view
     * mode.
     */
    public AddTaskDialog(Context context, long selectTime, boolean fromCalendarFragment) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.selectTime = selectTime;
        this.fromCalendarFragment = fromCalendarFragment;
    }

    /**
     * Minimal form: only a date, no prefill, no reminder.
     */
    public AddTaskDialog(Context context, long selectTime) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.selectTime = selectTime;
    }

    /**
     * Binds views, picks the initial category, renders date, category and chips, wires every
     * listener and finally decides whether the extra options start unfolded. The order matters
     * because the render methods read fields that earlier steps set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_task);

        // 修改 Dialog 内页位置到屏幕底部
        Window window = getWindow();
        // The dialog slides in from the bottom; show() later stretches it to full width.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.from_bot_anim);
        // Tapping outside dismisses without calling the listener, so nothing is saved in that
        // case.
        setCanceledOnTouchOutside(true);

        // 常用设置
        needTimeRecognition = true;

        // 任务内容
        taskContentInput = findViewById(R.id.task_content_input);

        // 任务描述
        taskDescribeInput = findViewById(R.id.task_describe_input);
        taskDescribeDelete = findViewById(R.id.task_delete_describe);

        // 任务时间
        todoTimeToday = findViewById(R.id.todo_time_today);
        todoTimeTomorrow = findViewById(R.id.todo_time_tomorrow);
        todoTimeDiy = findViewById(R.id.todo_time_diy);
        todoTimeDiyIcon = findViewById(R.id.todo_time_diy_icon);
        inTodoBox = findViewById(R.id.no_todo_time);

        // 任务提醒
        reminderView = findViewById(R.id.task_reminder);
        reminderText = findViewById(R.id.task_reminder_text);
        reminderIcon = findViewById(R.id.task_reminder_icon);
        reminderDelete = findViewById(R.id.task_reminder_delete);

        // 任务重复
        repeatView = findViewById(R.id.task_repeat);
        repeatIcon = findViewById(R.id.task_repeat_icon);
        repeatText = findViewById(R.id.task_repeat_text);
        repeatDelete = findViewById(R.id.task_repeat_delete);

        // 任务图片
        picView = findViewById(R.id.task_pic);
        picIcon = findViewById(R.id.task_pic_icon);
        picText = findViewById(R.id.task_pic_text);
        picDelete = findViewById(R.id.task_pic_delete);
        picImageView = findViewById(R.id.pic_image_view);
        picImage = findViewById(R.id.pic_image);
        picImageDelete = findViewById(R.id.pic_image_delete);

        // 添加任务
        btnAddTask = findViewById(R.id.btn_sure);

        // 所属清单
        listIcon = findViewById(R.id.list_icon);

        // 任务优先级
        priorityLevel1 = findViewById(R.id.priority_1);
        priorityLevel2 = findViewById(R.id.priority_2);
        priorityLevel3 = findViewById(R.id.priority_3);

        // 子任务
        subtaskRecyclerView = findViewById(R.id.subtask_recycler);
        subTaskLayout = findViewById(R.id.task_sub_layout);
        taskSubEdit = findViewById(R.id.task_sub_edit);
        subEnterAdd = findViewById(R.id.enter_add);

        // 智能时间识别
        timeRecognitionLayout = findViewById(R.id.time_recognition_layout);
        timeRecognitionText = findViewById(R.id.recognition_time);
        timeRecognitionUse = findViewById(R.id.recognition_use);
        timeRecognitionCancel = findViewById(R.id.recognition_cancel);

        // 默认展示
        taskContentInput.setFocusableInTouchMode(true);
        // Focus goes to the title now; the keyboard itself is opened by the show listener
        // registered at the end of onCreate.
        taskContentInput.requestFocus();

        // 预设内容
        if (!TextUtils.isEmpty(preinstallContent)) {
            taskContentInput.setText(preinstallContent);
            taskContentInput.setSelection(taskContentInput.length());
            // Text longer than 80 characters is also split: the title keeps all of it and the
            // description receives everything from index 80. For example, a 100-character prefill
            // leaves the title at 100 characters and puts the last 20 into the description.
            if (preinstallContent.length() > 80) {
                taskDescribeInput.setText(preinstallContent.substring(80));
            }
        }

        // 默认展示todo列表，则在默认记住上次任务所在清单选项开关打开下直接使用上次清单，其他情况使用默认清单
        int todoViewModeDef = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
        // Remembering is opt-in; the id is written back on confirm when this preference is on.
        boolean needRemember = SharedPre.instance().getBoolean("set_remember_last_category_select");
        int lastCategory = SharedPre.instance().getInt("last_category_select");
        // The remembered id applies only if it is positive and either the dialog comes from the
        // calendar or the stored view mode is 0 or 1. For example, mode 2 without
        // fromCalendarFragment falls through to the default category below.
        if (needRemember && lastCategory > 0 && (fromCalendarFragment || todoViewModeDef == 0 || todoViewModeDef == 1) ) {
            category = ViewUtil.getCategoryList(lastCategory);
        } else {
            int categoryIdDef = SharedPre.instance().getInt("category_list_mode_2020217");
            // A default id of 0 or less leaves category null, which configCategory renders as the
            // inbox icon.
            if (categoryIdDef > 0) {
                CategoryList categoryList = ViewUtil.getCategoryList(categoryIdDef);
                category = categoryList;
            }
        }

        // 1. 加载任务时间
        configDateSelect(selectTime);

        // 2. 加载所属分类
        configCategory();

        // 3. 处理图片、重复等
        initTaskView();

        // 4. 构造子任务列表，并使用拖拽完成排序
        // RecyclerView设置为纵向列表
        LinearLayoutManager taskDetailLayoutManager = new LinearLayoutManager(context);
        taskDetailLayoutManager.setOrientation(RecyclerView.VERTICAL);
        subtaskRecyclerView.setLayoutManager(taskDetailLayoutManager);
        // The list is vertical, and drag reordering is enabled by the ItemTouchHelper attached
        // below.
        subTaskAdapter = new SubTaskAdapter(context, subtaskRecyclerView, subTaskLayout);
        subtaskRecyclerView.setAdapter(subTaskAdapter);

        // 设置拖拽排序
        SubTaskItemTouchHelperCallback subTaskItemTouchHelperCallback = new SubTaskItemTouchHelperCallback((Activity) context, subTaskAdapter);
        ItemTouchHelper subItemTouchHelper = new ItemTouchHelper(subTaskItemTouchHelperCallback);
        subItemTouchHelper.attachToRecyclerView(subtaskRecyclerView);

        // Start from an empty subtask list each time the dialog is created.
        subTaskAdapter.addList(new ArrayList<>());

        // 添加并保存任务事件
        btnAddTask.setOnClickListener(new View.OnClickListener() {
            // Confirm flow: reject an empty title, gather the description, fold any pending
            // subtask text into the list, resolve the category id, remember it if enabled, then
            // report everything and close.
            @Override
            public void onClick(View v) {
                // 判空，任务标题不能为空
                if (TextUtils.isEmpty(taskContentInput.getText().toString().trim())) {
                    // Whitespace-only titles count as empty, because the check trims first; the
                    // dialog stays open.
                    ViewUtil.shakeView(context, taskContentInput);
                    ToastHelper.show(context, R.string.tip_edit_plz);
                    return;
                }

                // 获取数据转化
                String taskTitle = taskContentInput.getText().toString().trim();
                // The description is null only when the field is truly empty; whitespace-only
                // input passes isEmpty and is trimmed to an empty string.
                String describe = null;
                if (!TextUtils.isEmpty(taskDescribeInput.getText())) {
                    describe = taskDescribeInput.getText().toString().trim();
                }

                // 获取子任务
                if (!TextUtils.isEmpty(taskSubEdit.getText().toString().trim())) {
                    // 输入框的东西也一起添加为子任务
                    if (subTaskAdapter.getItemCount() < 20) {
                        // 未超过子任务的最大长度
                        String newSubTask = taskSubEdit.getText().toString().trim();
                        // Text still typed in the subtask field is kept as a last subtask when
                        // fewer than 20 exist; at 20 or more it is not added.
                        subTaskAdapter.addNewSubTask(newSubTask);
                    }
                }
                // All subtasks, in the adapter's current (possibly drag-reordered) order, are
                // packed into one string for the listener.
                String subtasks = SubtaskUtil.packageSubtasks(subTaskAdapter.getList());

                // 获取清单
                int tmpCategoryId = 0;
                if (category != null) {
                    // 0 is the id reported when no category is selected.
                    tmpCategoryId = category.getCategoryId();
                }

                // 记住上次使用的清单
                if (tmpCategoryId > 0 && SharedPre.instance().getBoolean("set_remember_last_category_select")) {
                    // Only positive ids are stored, so choosing no category never overwrites the
                    // remembered one.
                    SharedPre.instance().setInt("last_category_select", tmpCategoryId);
                }

                // 执行添加任务事件
                if (onAddTaskListener != null) {
                    // The listener receives selectTime (0 for the box), reminderTime (0 for none),
                    // currentSnow, a possibly null repeatRule, the packed subtasks, the category
                    // id and a possibly null imageUrl.
                    onAddTaskListener.onAdd(taskTitle, describe, selectTime, reminderTime, currentSnow, repeatRule, subtasks, tmpCategoryId, imageUrl);
                    dismiss();
                }
            }
        });

        // 分类选择点击
        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API level 29 and above uses a popup menu anchored to the icon; older levels use
                // a CategorySelectDialog instead.
                if (Build.VERSION.SDK_INT >= 29) {
                    // 安卓10及以上，使用弹出式菜单
                    List<CategoryList> menuCateList = new ArrayList<>();

                    // 填充获取到分类列表
                    String categoryListJson = SharedPre.instance().getString("last_category_data_cache");
                    if (!TextUtils.isEmpty(categoryListJson)) {
                        // The menu is built from the cached category JSON using the same parser as
                        // the category API; an empty cache gives an empty menu.
                        menuCateList.addAll((List<CategoryList>) new ApiGetCategoryList().getParser().parse(categoryListJson));
                    }

                    // 显示菜单
                    ViewUtil.showPopupMenuForCategory(context, listIcon, menuCateList, new PopupMenuItemListener() {
                        @Override
                        public void itemClick(int index, Object item) {
                            // Picking an item replaces the category and redraws the icon; the
                            // choice is only remembered when the task is confirmed.
                            CategoryList categoryList = (CategoryList) item;
                            category = categoryList;
                            configCategory();
                        }

                        @Override
                        public void onNotSelect() {
                            // Choosing "none" clears the category, so confirm will report id 0.
                            category = null;
                            configCategory();
                        }

                        @Override
                        public void onGoAdd() {
                            new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                @Override
                                public void onAddSuccess() {
                                    ToastHelper.show(context, R.string.tip_add_success);
                                    // After a category is added, the list is fetched again with no
                                    // callback here; the popup rereads the cached string every
                                    // time it opens.
                                    HttpRestClient.api(new ApiGetCategoryList(), null);
                                }
                            }).show();
                        }
                    });
                } else {
                    // 小于安卓10，使用Dialog弹窗形式
                    int categoryId = 0;
                    if (category != null) {
                        categoryId = category.getCategoryId();
                    }

                    // The current id, or 0 for none, lets the select dialog mark the active entry.
                    CategorySelectDialog dialog = new CategorySelectDialog(context, categoryId, new CategorySelectDialog.onCategorySelectListener() {
                        @Override
                        public void onSelect(CategoryList categoryList) {
                            category = categoryList;
                            configCategory();
                            // Every outcome of the select dialog, including cancel, reopens the
                            // keyboard for the title field.
                            showSoftKeyBoard();
                        }

                        @Override
                        public void onNotSelect() {
                            category = null;
                            configCategory();
                            showSoftKeyBoard();
                        }

                        @Override
                        public void onCancel() {
                            showSoftKeyBoard();
                        }

                        @Override
                        public void onGoAdd() {
                            new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                @Override
                                public void onAddSuccess() {
                                    ToastHelper.show(context, R.string.tip_add_success);
                                    // Same refresh as the popup branch; the open select dialog is
                                    // not updated by this call.
                                    HttpRestClient.api(new ApiGetCategoryList(), null);
                                }
                            }).show();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // 键盘完成键直接执行添加任务按钮
        taskContentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard action on the title acts as confirm; returning false leaves the
                // editor's default action handling in place.
                btnAddTask.callOnClick();
                return false;
            }
        });

        // 任务内容
        // 任务内容输入框添加监听器，智能识别其中的日期与时间
        taskContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recognition is a preference that defaults to on; when off, the suggestion bar is
                // left as it is.
                if (!SharedPre.instance().getBooleanDefTrue("set_speech_Recognition")) {
                    // 被用户禁止
                    return;
                }
                if (!needTimeRecognition) {
                    // 被用户关闭
                    LogHelper.i(AddTaskDialog.class, "智能语义识别 needTimeRecognition = false 不触发");
                    return;
                }
                // Below two characters the bar is hidden as well, so deleting the title clears any
                // stale suggestion.
                if (editable.length() < 2) {
                    // 不满两个字不触发
                    LogHelper.i(AddTaskDialog.class, "智能语义识别 length < 2 不触发");
                    timeRecognitionLayout.setVisibility(View.GONE);
                    return;
                }
                // Digit-only input longer than five digits is skipped: "123456" is not analysed,
                // while "12345" still is.
                if (Util.isNumber(editable) && editable.length() > 5) {
                    // 纯数字，并且位数大于5，不执行判断
                    LogHelper.i(AddTaskDialog.class, "智能语义识别 纯数字，并且位数大于6位，不触发");
                    return;
                }
               // The result is stored in the field so the "use" button applies exactly what was
               // last recognised; a null result hides the bar further down.
               nlpRecognitionResult = NlpTaskManager.instance().timeRecognition((Activity) context, editable.toString());
                if (nlpRecognitionResult != null) {
                    // 识别到关键信息
                    long currentTime = new Date().getTime();
                    String tmpTimeText;
                    // The label is chosen relative to now: same day gives "today", +1 day
                    // "tomorrow", +2 days "after tomorrow", anything else a full year-month-day
                    // string.
                    if (DateUtil.isSameDay(currentTime, nlpRecognitionResult.getNlpTime())) {
                        // 是今天
                        tmpTimeText = context.getString(R.string.today);
                    } else if (DateUtil.isSameDay(nlpRecognitionResult.getNlpTime(), DateUtil.getFrontTime(currentTime, 1))) {
                        // 是明天
                        tmpTimeText = context.getString(R.string.tomorrow);
                    } else if (DateUtil.isSameDay(nlpRecognitionResult.getNlpTime(), DateUtil.getFrontTime(currentTime, 2))) {
                        // 是后天
                        tmpTimeText = context.getString(R.string.after_tomorrow);
                    } else {
                        // 具体时间
                        tmpTimeText = DateUtil.getDateStrYMd(context, nlpRecognitionResult.getNlpTime());
                    }

                    // 判断有无提醒事项
                    if (nlpRecognitionResult.isHaveReminder()) {
                        // With a reminder, the suggestion appears when no date is set, the day
                        // differs, or the HH:mm:ss differs. For example, selectTime today at 00:00
                        // and a recognised "today 15:00" differ in time, so the bar shows "today
                        // 15:00".
                        if (selectTime == 0 || !DateUtil.isSameDay(nlpRecognitionResult.getNlpTime(), selectTime) || !(DateUtil.getDateStrHHmmss(nlpRecognitionResult.getNlpTime()).equals(DateUtil.getDateStrHHmmss(selectTime)))) {
                            // 用户没有选择日期，或者选择的非同一天，或者时间不同
                            timeRecognitionLayout.setVisibility(View.VISIBLE);
                            // A recognised reminder adds its H:mm time after the day label.
                            timeRecognitionText.setText(tmpTimeText + " " + DateUtil.getDateStrHmm(nlpRecognitionResult.getNlpTime()));
                            // The shown text is read back only for the log line that follows.
                            tmpTimeText = String.valueOf(timeRecognitionText.getText());
                            LogHelper.i(AddTaskDialog.class, "智能语义识别  带提醒日期：" + tmpTimeText);
                        }
                    } else {
                        // A date-only result is offered only when its day differs from the current
                        // selection.
                        if (!DateUtil.isSameDay(nlpRecognitionResult.getNlpTime(), selectTime)) {
                            // 用户没有选择日期，或者日期不同
                            timeRecognitionLayout.setVisibility(View.VISIBLE);
                            timeRecognitionText.setText(tmpTimeText);
                            tmpTimeText = String.valueOf(timeRecognitionText.getText());
                            LogHelper.i(AddTaskDialog.class, "智能语义识别  日期：" + tmpTimeText);
                        }
                    }
                } else {
                    // 未识别到结果
                    LogHelper.i(AddTaskDialog.class, "智能语义识别 " + editable.toString() + " 识别不到日期与时间");
                    // Hides any earlier suggestion once the text no longer yields a time.
                    timeRecognitionLayout.setVisibility(View.GONE);
                }
            }
        });

        // 智能时间识别按钮
        timeRecognitionUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying a suggestion hides the bar but keeps recognition on, so later edits can
                // produce a new suggestion.
                timeRecognitionLayout.setVisibility(View.GONE);
                if (nlpRecognitionResult != null) {
                    // 结果非空，填入目标时间
                    // 有提醒事项
                    if (nlpRecognitionResult.isHaveReminder()) {
                        // The reminder is set before configDateSelect runs, so that call merges it
                        // onto the new day and keeps it since reminderTime > 0.
                        reminderTime = nlpRecognitionResult.getNlpTime();
                        initTaskView();
                        // Unfolds the extra options so the reminder chip just drawn is visible.
                        unfoldView(true);
                    }

                    // 日期
                    configDateSelect(DateUtil.getZeroTime(nlpRecognitionResult.getNlpTime()));
                }
            }
        });

        // 智能时间识别关闭按钮
        timeRecognitionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeRecognitionLayout.setVisibility(View.GONE);
                // Permanently disables recognition for this dialog instance; only onCreate sets it
                // back to true.
                needTimeRecognition = false;
            }
        });

        // 任务描述输入框添加监听器，显示、隐藏删除按钮 taskDescribeDelete
        taskDescribeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible exactly while the description has text.
                if (editable.length() > 0) {
                    taskDescribeDelete.setVisibility(View.VISIBLE);
                } else {
                    taskDescribeDelete.setVisibility(View.GONE);
                }
            }
        });

        // 清空任务描述
        taskDescribeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers the watcher above, which hides this button again.
                taskDescribeInput.setText(null);
            }
        });

        // 今天
        todoTimeToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today as the current instant; configDateSelect then highlights the today button.
                configDateSelect(new Date().getTime());
            }
        });

        // 明天
        todoTimeTomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFrontTime(now, 1) is the tomorrow value also used by configDateSelect to
                // recognise the tomorrow button.
                configDateSelect(DateUtil.getFrontTime(new Date().getTime(), 1));
            }
        });

        inTodoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeating task needs a date, so the box is refused while a repeat rule exists.
                if (repeatRule != null) {
                    ToastHelper.show(context, R.string.tip_repeat_cannot_set_box);
                    return;
                }
                configDateSelect(0);
                // The one-time tip about the box is shown until the user taps or dismisses it
                // once; both callbacks set the flag.
                if (!SharedPre.instance().getBoolean("have_show_tip_box_inadd")) {
                    ViewUtil.showTapTargetView(AddTaskDialog.this, inTodoBox, context.getString(R.string.todo_box), context.getString(R.string.how_to_use_todo_box), new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            SharedPre.instance().setBoolean("have_show_tip_box_inadd", true);
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                            super.onTargetDismissed(view, userInitiated);
                            SharedPre.instance().setBoolean("have_show_tip_box_inadd", true);
                            // The tip takes focus away, so the keyboard is reopened after it is
                            // dismissed.
                            showSoftKeyBoard();
                        }
                    });
                }
            }
        });

        todoTimeDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new date dialog starts from the current selection, which may be 0 for the box.
                dateSelectDialog = new DateSelectDialog(context,selectTime);
                if (!dateSelectDialog.isShowing()) {
                    dateSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dateSelectDialog = null;
                        }
                    });
                    dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                        @Override
                        public void onSelect(final long todoTime) {
                            int between = 0;
                            try {
                                // If parsing fails, between stays 0 and the date is applied
                                // without asking.
                                between = DateUtil.daysBetween(todoTime, new Date().getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Dates five or more days from today in either direction need
                            // confirmation. For example, 6 days ahead or 7 days back asks first,
                            // while 4 days ahead is applied at once.
                            if (Math.abs(between) >= 5) {
                                // 与当前时间间隔超过5天，提示检查，确认
                                ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_select_date_far_from_today), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        configDateSelect(todoTime);
                                    }
                                });
                            } else {
                                configDateSelect(todoTime);
                            }
                        }

                        @Override
                        public void onRepeat() {
                            // Repeat from the date dialog unfolds the options and then runs the
                            // repeat chip's click handler, including its check that a date is set.
                            unfoldView(true);
                            repeatView.callOnClick();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dateSelectDialog.show();
                }
            }
        });

        // 添加输入框监听器，根据是否显示回车符
        taskSubEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The add ("enter") button is visible only while the subtask field has text.
                if (editable.length() > 0) {
                    subEnterAdd.setVisibility(View.VISIBLE);
                } else {
                    subEnterAdd.setVisibility(View.GONE);
                }
            }
        });

        // 在子任务输入框，点击键盘回车按钮，添加任务事件
        taskSubEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard action, so the field keeps focus for the
                // next subtask.
                subEnterAdd.callOnClick();
                return true;
            }
        });

        subEnterAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(taskSubEdit.getText().toString().trim())) {
                    // With the "isDoublemint" preference false, the cap is 5 subtasks and a guide
                    // dialog appears at that count; otherwise the cap is 20 and a toast is shown.
                    if (!SharedPre.instance().getBoolean("isDoublemint") && subTaskAdapter.getItemCount() >= 5) {
                        // 达到非VIP用户最大添加量
                        VipGuideDialog guideDialog = new VipGuideDialog(context, R.string.vip_max_subtasks_added, 28);
                        guideDialog.show();
                    } else if (subTaskAdapter.getItemCount() >= 20) {
                        // 超过最大添加量
                        ToastHelper.show(context, R.string.warn_max_subtasks_added);
                    } else {
                        String newSubTask = taskSubEdit.getText().toString().trim();
                        LogHelper.i(SubtaskUtil.class, "subtask subEnterAdd add " + newSubTask);
                        subTaskAdapter.addNewSubTask(newSubTask);
                        // The field is cleared only after a successful add, so rejected text stays
                        // for editing.
                        taskSubEdit.setText(null);
                    }
                } else {
                    // Blank or whitespace-only subtasks are refused with a toast.
                    ToastHelper.show(context, R.string.tip_cannot_empty);
                }
            }
        });

        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reminders require calendar permission; without it the chip only shows a toast.
                if (!Util.verifyCalenderPermission(context)) {
                    ToastHelper.show(context, R.string.need_calendar_permission);
                    return;
                }

                // A reminder needs a date, so for the box the user is asked to switch to today.
                if (selectTime == 0) {
                    // 用户未设定日期，提示用户自动补齐日期
                    ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_cannot_set_box_after_set_reminder), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            configDateSelect(new Date().getTime());
                            // Clicking again after today is set re-enters this handler, which now
                            // passes the date check and opens the time picker.
                            reminderView.callOnClick();
                        }
                    });
                    return;
                }

                ViewUtil.showLinearTimePickerDialog(context, new LinearTimePickerDialog.ButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int hourOfDay, int minute) {
                        // The time string is not zero-padded: 9 h 5 min gives "9:5:00", and
                        // getReminderTime combines it with selectTime's day.
                        String time = hourOfDay + ":" + minute + ":" + "00";
                        long newReminderTime = DateUtil.getReminderTime(selectTime, time);
                        LogHelper.i(AddTaskDialog.this.getClass(), "提醒时间选择：hourOfDay " + hourOfDay + "  minute " + minute + "  -> newReminderTime = " + newReminderTime);
                        // An equal value leaves reminderTime unchanged, but the chip is redrawn
                        // either way.
                        if (newReminderTime != reminderTime) {
                            // 用户设定的提醒时间和之前不同
                            reminderTime = newReminderTime;
                        }
                        initTaskView();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }
                });
            }
        });

        // 取消提醒
        reminderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.i(AddTaskDialog.this.getClass(), "取消提醒");
                // Setting 0 means no reminder, and initTaskView turns the chip grey.
                reminderTime = 0;
                initTaskView();
            }
        });

        // 任务重复
        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The repeat rule is tied to a date, so the box (selectTime 0) is refused here.
                if (selectTime == 0) {
                    ToastHelper.show(context, R.string.warn_box_cannot_set_repeat);
                    return;
                }
                // The existing rule and date are passed in so the dialog can start from them.
                repeatRuleDialog = new RepeatRuleDialog(context, repeatRule, selectTime);
                if (!repeatRuleDialog.isShowing()) {
                    repeatRuleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            repeatRuleDialog = null;
                            // The keyboard is reopened whenever the repeat dialog closes, whether
                            // or not a rule was chosen.
                            showSoftKeyBoard();
                        }
                    });
                    repeatRuleDialog.setOnRepeatListener(new RepeatRuleDialog.OnRepeatListener() {
                        @Override
                        public void onRepeat(RepeatRule newRepeatRule) {
                            // The chosen rule replaces any previous one; while it is set the box
                            // button is refused.
                            repeatRule = newRepeatRule;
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
        });

        // 删除重复
        repeatDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the rule makes the box available again.
                repeatRule = null;
                initTaskView();
            }
        });

        // Tapping the thumbnail behaves like the chip; since an image exists, that opens the
        // full-screen viewer.
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picView.callOnClick();
            }
        });

        // Deleting from the thumbnail asks for confirmation first, then reuses the chip's delete
        // handler.
        picImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete_task_pic), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picDelete.callOnClick();
                    }
                });
            }
        });

        // 任务图片添加
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image the chip starts selection and upload; with an image it opens the
                // viewer instead.
                if (TextUtils.isEmpty(imageUrl)) {
                    // Only when the "isDoublemint" preference is true is the album/photo menu
                    // offered; otherwise a guide dialog is shown.
                    if (SharedPre.instance().getBoolean("isDoublemint")) {
                        String[] menuList = new String[]{context.getString(R.string.album), context.getString(R.string.photograph)};
                        ViewUtil.showMenuDialog(context, menuList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the menu index, so the boolean is true only for the
                                // second entry, "photograph".
                                PicUploadManager.getInstance().SelectPicture(context, new ITakePhotoResult() {
                                    @Override
                                    public void takeSuccess(List<Uri> uriList) {
                                        LogHelper.i(AddTaskDialog.this.getClass(), "takeSuccess uriList " + uriList.toString());
                                        // Both a loading dialog and a toast report that the upload
                                        // has started.
                                        showLoading(context.getString(R.string.pic_upload_ing));
                                        ToastHelper.show(context, R.string.pic_upload_ing);
                                        // 上传云端
                                        PicUploadManager.getInstance().uploadPicture(context, uriList.get(0), "task",
                                                new PicUploadManager.OnPicUploadListener() {
                                                    @Override
                                                    public void uploadComplete(String uploadImageUrl) {
                                                        // The remote URL becomes the task's image and the
                                                        // chip is redrawn before the loading dialog closes.
                                                        imageUrl = uploadImageUrl;
                                                        initTaskView();
                                                        hideLoading();
                                                    }

                                                    @Override
                                                    public void uploadFail() {
                                                        // A failed upload leaves imageUrl unchanged, so any
                                                        // earlier state stays.
                                                        ToastHelper.show(context, R.string.upload_pic_fail_plz_retry);
                                                        hideLoading();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void takeFailure(TakeException ex) {
                                        // Selection failures are only printed; no loading dialog
                                        // was shown yet, so there is nothing to close.
                                        ex.printStackTrace();
                                    }

                                    @Override
                                    public void takeCancel() {
                                    }
                                },which == 1,false);
                            }
                        });
                    } else {
                        VipGuideDialog guideDialog = new VipGuideDialog(context, R.string.vip_pic_guide_text, 27);
                        guideDialog.show();
                    }
                } else {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            (Activity) context,
                            picImage,
                            "todolist");
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    // The viewer receives the remote URL under the "imageUrl" extra.
                    intent.putExtra("imageUrl",imageUrl);
                    ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
                }
            }
        });

        picDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the URL hides both the thumbnail and the green chip state in
                // initTaskView.
                imageUrl = null;
                initTaskView();
            }
        });

        priorityLevel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Priority values are 2, 5 and 9. The default of 3 falls in the low band of
                // configPriority.
                currentSnow = 2;
                configPriority(currentSnow);
            }
        });

        priorityLevel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5 is the lowest value of configPriority's middle band.
                currentSnow = 5;
                configPriority(currentSnow);
            }
        });

        priorityLevel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 9 is the lowest value of the high band.
                currentSnow = 9;
                configPriority(currentSnow);
            }
        });

        // 展开更多
        findViewById(R.id.unfold_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfolding is one-way from the UI; this panel has no fold-back control.
                unfoldView(true);
            }
        });

        // The panel starts unfolded when a reminder was preset or when the user's preference asks
        // for the full form.
        boolean isAddMoreDef = SharedPre.instance().getBoolean("set_add_task_more");
        unfoldView(reminderTime > 0 || isAddMoreDef);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The keyboard is opened only after the window is shown, through the delayed call
                // in showSoftKeyBoard.
                showSoftKeyBoard();
            }
        });

    }

    /**
     * Switches the extra options panel: unfolded shows subtasks, reminder, tool bar, repeat
     * divider and priority and hides the "more" row; folded does the reverse.
     */
    private void unfoldView(boolean isUnfold) {
        if (isUnfold) {
            findViewById(R.id.unfold_more_layout).setVisibility(View.GONE);
            findViewById(R.id.add_sub_layout).setVisibility(View.VISIBLE);
            reminderView.setVisibility(View.VISIBLE);
            findViewById(R.id.task_reminder_line).setVisibility(View.VISIBLE);
            findViewById(R.id.task_tool_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.task_repeat_line).setVisibility(View.VISIBLE);
            findViewById(R.id.priority_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.unfold_more_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.add_sub_layout).setVisibility(View.GONE);
            reminderView.setVisibility(View.GONE);
            findViewById(R.id.task_reminder_line).setVisibility(View.GONE);
            findViewById(R.id.task_tool_bar).setVisibility(View.GONE);
            findViewById(R.id.task_repeat_line).setVisibility(View.GONE);
            findViewById(R.id.priority_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the reminder, repeat and image chips purely from reminderTime, repeatRule and
     * imageUrl; call it after changing any of them.
     */
    private void initTaskView() {
        // 处理提醒
        if (reminderTime > 0) {
            reminderView.setBackgroundResource(R.drawable.green_rect_10);
            reminderIcon.setColorFilter(ViewUtil.getColor(context,R.color.white));
            reminderText.setVisibility(View.VISIBLE);
            reminderText.setText(DateUtil.getDateStrHmm(reminderTime));
            reminderText.setTextColor(ViewUtil.getColor(context, R.color.white));
            reminderDelete.setVisibility(View.VISIBLE);
            reminderDelete.setColorFilter(ViewUtil.getAttrColor(context,R.attr.color_3));
        } else {
            reminderView.setBackgroundResource(R.drawable.shape_rect_grey_10);
            reminderIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_4));
            reminderText.setVisibility(View.GONE);
            reminderDelete.setVisibility(View.GONE);
        }

        // 处理重复
        if (repeatRule != null) {
            repeatView.setBackgroundResource(R.drawable.green_rect_10);
            repeatIcon.setColorFilter(ViewUtil.getColor(context,R.color.white));
            repeatText.setVisibility(View.VISIBLE);
            repeatText.setText(R.string.repeat);
            repeatText.setTextColor(ViewUtil.getColor(context,R.color.white));
            repeatDelete.setVisibility(View.VISIBLE);
            repeatDelete.setColorFilter(ViewUtil.getAttrColor(context,R.attr.color_3));
        } else {
            repeatView.setBackgroundResource(R.drawable.shape_rect_grey_10);
            repeatIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_4));
            repeatText.setVisibility(View.GONE);
            repeatDelete.setVisibility(View.GONE);
        }

        // 处理图片
        if (TextUtils.isEmpty(imageUrl)) {
            picImageView.setVisibility(View.GONE);
            picView.setBackgroundResource(R.drawable.shape_rect_grey_10);
            picIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_4));
            picText.setVisibility(View.GONE);
            picDelete.setVisibility(View.GONE);
        } else {
            picImageView.setVisibility(View.VISIBLE);
            // The thumbnail is fetched and cropped to 200 by 100 dp, with a grey colour shown
            // while loading and on error.
            Picasso.get().load(imageUrl)
                    .resize(DisplayUtils.dp2px(200), DisplayUtils.dp2px(100))
                    .centerCrop()
                    .placeholder(R.color.grey_0).error(R.color.grey_0)
                    .into(picImage);
            picView.setBackgroundResource(R.drawable.green_rect_10);
            picIcon.setColorFilter(ViewUtil.getColor(context,R.color.white));
            picText.setVisibility(View.VISIBLE);
            picText.setTextColor(ViewUtil.getColor(context,R.color.white));
            picDelete.setVisibility(View.VISIBLE);
            picDelete.setColorFilter(ViewUtil.getAttrColor(context,R.attr.color_3));
        }
    }

    /**
     * Values below 5 select the low button, 5 to 8 the middle one, and 9 or more the high one. For
     * example, 3 is low, 5 is medium and 9 is high.
     */
    private void configPriority(int priority) {
        if (priority < 5) {
            // 低优先级
            priorityLevel1.setBackgroundResource(R.drawable.priority_left_select);
            priorityLevel2.setBackgroundResource(R.drawable.priority_mid_unselect);
            priorityLevel3.setBackgroundResource(R.drawable.priority_right_unselect);
            priorityLevel1.setTextColor(context.getResources().getColor(R.color.white));
            priorityLevel2.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel3.setTextColor(context.getResources().getColor(R.color.grey_4));
        } else if (priority < 9) {
            // 中优先级
            priorityLevel1.setBackgroundResource(R.drawable.priority_left_unselect);
            priorityLevel2.setBackgroundResource(R.drawable.priority_mid_select);
            priorityLevel3.setBackgroundResource(R.drawable.priority_right_unselect);
            priorityLevel1.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel2.setTextColor(context.getResources().getColor(R.color.white));
            priorityLevel3.setTextColor(context.getResources().getColor(R.color.grey_4));
        } else {
            // 高优先级
            priorityLevel1.setBackgroundResource(R.drawable.priority_left_unselect);
            priorityLevel2.setBackgroundResource(R.drawable.priority_mid_unselect);
            priorityLevel3.setBackgroundResource(R.drawable.priority_right_select);
            priorityLevel1.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel2.setTextColor(context.getResources().getColor(R.color.grey_4));
            priorityLevel3.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * 配置清单分类
     */
    private void configCategory() {
        // Shows the category icon only when categories exist; otherwise it hides it and gives the
        // title a left or right margin of 20 times the density.
        if (ViewUtil.haveCategory()) {
            listIcon.setVisibility(View.VISIBLE);
            ViewUtil.reLRMarginRelativeLayout(taskContentInput, 0, 0);

            if (category != null) {
                // A colour string that cannot be parsed, for example "not-a-colour", makes
                // parseColor throw, and the catch falls back to the grey inbox icon.
                if (!TextUtils.isEmpty(category.getCategoryColor())) {
                    // 想要的清单存在且能够解析颜色，使用小圆点
                    try {
                        listIcon.setImageResource(R.drawable.shape_cir_link);
                        listIcon.setColorFilter(Color.parseColor(category.getCategoryColor()));
                    }catch (Exception e) {
                        e.printStackTrace();
                        listIcon.setImageResource(R.mipmap.icon_inbox);
                        listIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_3));
                    }
                } else {
                    // 想要的清单存在但没有颜色，使用默认收集箱图标
                    listIcon.setImageResource(R.mipmap.icon_inbox);
                    listIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_3));
                }
            } else {
                // 想要的清单不存在，使用收集箱
                listIcon.setImageResource(R.mipmap.icon_inbox);
                listIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_3));
            }
        } else {
            listIcon.setVisibility(View.GONE);
            ViewUtil.reLRMarginRelativeLayout(taskContentInput, (int) (20 * Global.density), 0);
        }
    }

    /**
     * Public so callers can reopen the keyboard; the 60 ms delay lets the window settle before the
     * keyboard is requested.
     */
    public void showSoftKeyBoard() {
        // 延迟等待界面加载完毕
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
     * Creates a new loading dialog on each call and replaces the field; the dismiss listener nulls
     * it afterwards.
     */
    private void showLoading(String loadingTip) {
        loadingDialog = new LoadingDialog(context, loadingTip);

        if (!loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loadingDialog = null;
                }
            });
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when nothing is loading, since a null or hidden dialog is skipped.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 添加任务事件监听器
     */
    public interface OnAddTaskListener {
        void onAdd(String todoTitle, String todoDescribe, long todoTime, long reminderTime, int priority, RepeatRule repeatRule, String subtaskToString, int categoryId, String imageUrl);
    }

    /**
     * 设置添加任务事件监听器
     */
    public void setOnAddTaskListener(OnAddTaskListener listener) {
        // Must be set before the user confirms, or confirm neither reports nor closes.
        this.onAddTaskListener = listener;
    }

    /**
     * Single entry point for changing the date: it stores it, keeps any reminder on the same day,
     * and recolours the date buttons. 0 selects the box and returns early.
     */
    private void configDateSelect(long todoTime) {
        selectTime = todoTime;

        // 更新完todo的时间之后，需要适配提醒事项，例如之前的selectTime是周四12点，提醒事项是周四10点，同一天不需要做任何处理
        // 如果之前selectTime是周五12点，提醒是周四10点，那么需要将提醒更新为周五10点
        if (reminderTime > 0) {
            // Runs only with an existing reminder, so setting a date never creates a reminder.
            reminderTime = DateUtil.mergeTodo_Reminder(todoTime, reminderTime);
        }

        // 选择收集箱、选择今天、明天、具体日期
        if (todoTime == 0) {
            todoTimeDiy.setText(R.string.select_date);
            inTodoBox.setText(R.string.todo_box);
            // The box keeps the custom button on its generic "select date" label.
            colorTodoTimeBtn(3);
            return;
        } else {
            inTodoBox.setText(R.string.set_no_date);
        }

        long currentTime = new Date().getTime();
        if (DateUtil.isSameDay(currentTime,selectTime)) {
            // 过滤出今天
            todoTimeDiy.setText(R.string.select_date);
            colorTodoTimeBtn(0);
        } else if (DateUtil.isSameDay(todoTime, DateUtil.getFrontTime(currentTime, 1))) {
            // 明天
            todoTimeDiy.setText(R.string.select_date);
            colorTodoTimeBtn(1);
        } else {
            // 具体日期
            todoTimeDiy.setText(DateUtil.getDateStrMd(selectTime));
            colorTodoTimeBtn(2);
        }
    }

    /**
     * Exactly one of the four buttons is selected: 0 today, 1 tomorrow, 2 custom date, 3 box; the
     * custom button's icon turns white only for 2.
     */
    private void colorTodoTimeBtn(int btnId) {
        colorTodoTimeBtn(todoTimeToday, btnId, btnId == 0);
        colorTodoTimeBtn(todoTimeTomorrow, btnId, btnId == 1);
        colorTodoTimeBtn(todoTimeDiy, btnId, btnId == 2);
        colorTodoTimeBtn(inTodoBox, btnId, btnId == 3);

        // 自定义日期图标颜色
        if (btnId == 2) {
            todoTimeDiyIcon.setColorFilter(ViewUtil.getColor(context,R.color.white));
        } else {
            todoTimeDiyIcon.setColorFilter(ViewUtil.getColor(context,R.color.grey_2));
        }
    }

    /**
     * Selected buttons get the green rounded background with white text; the others get the
     * unselected shape with grey text.
     */
    private void colorTodoTimeBtn(FontTextView textview, int currentDateBtnId, boolean select) {
        if (select) {
            textview.setBackgroundDrawable(context.getDrawable(R.drawable.green_date_selected_45));
            textview.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textview.setBackgroundDrawable(context.getDrawable(R.drawable.shape_date_unselected));
            textview.setTextColor(context.getResources().getColor(R.color.grey_3));
        }
    }


    /**
     * Window attributes are changed after super.show(), once the window exists, so the dialog
     * spans the full width, wraps its height and has no decor padding.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();      //获取对话框当前的参数值
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度占满
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(params);
    }

}
