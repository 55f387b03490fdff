/*
 * Builds a picture of the user's current task list and lets it leave the app as a long image, as
 * plain text, or through the wallpaper screen. onCreate reads the day passed in, wires the buttons
 * and calls showShareView, which sets the title from the stored view mode and starts an
 * asynchronous query. The query callback stores the result in taskList and rebuilds the rows in
 * loadListView. Saving and sharing the image render the scroll view into a bitmap and keep the
 * album copy in imageUri, which the privacy toggle clears. getShareText reads the same taskList,
 * so it holds tasks only after a query has returned.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareTaskListActivity extends Activity {

    /**
     * Last list handed over by either query callback; null until the first result arrives, and
     * getShareText treats null like an empty list.
     */
    private List<Task> taskList;
    private ScrollView shareLayout;
    private FontTextView shareTitle, shareDate;
    private LinearLayout listView;
    private TaskOperateManager taskOperateManager;
    private Uri imageUri; // 分享的图片uri
    /**
     * Day in milliseconds from the "currentDate" extra, 0 when the extra is absent; it is shown
     * only in view mode 0 and is passed on to the wallpaper screen.
     */
    private long currentDate;

    /**
     * Read by loadListView and loadSubTask while rows are built, so a change takes effect only
     * after showShareView runs again.
     */
    private boolean isPrivacy = false; // 是否隐藏任务内容
    private ImageView privacyIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_share_task_list);
        Util.setStatusBarColor(this, R.color.grey_0);
        Util.setNavigationBarColor(this, R.color.white);
        shareLayout = findViewById(R.id.share_layout);
        shareTitle = findViewById(R.id.share_title);
        shareDate = findViewById(R.id.share_date);
        listView = findViewById(R.id.list_view);
        privacyIcon = findViewById(R.id.share_privacy_icon);
        taskOperateManager = new TaskOperateManager();
        currentDate = getIntent().getLongExtra("currentDate", 0);

        // Both image buttons need storage permission; without it a click only asks for the
        // permission, and the user must tap again once it is granted.
        findViewById(R.id.save_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isStoragePermissions(ShareTaskListActivity.this)) {
                    Bitmap picture = getShareImage(shareLayout);
                    // The album copy is written once per privacy setting, and later saves and
                    // shares reuse that Uri until the setting is toggled.
                    if (imageUri == null)
                        imageUri = ViewUtil.savePictureToAlbum(ShareTaskListActivity.this, picture, "todolist_share_" + (new Date().getTime()));
                    ToastHelper.show(ShareTaskListActivity.this, R.string.save_success);
                } else
                    Util.verifyStoragePermissions(ShareTaskListActivity.this);
            }
        });
        findViewById(R.id.share_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isStoragePermissions(ShareTaskListActivity.this)) {
                    Bitmap picture = getShareImage(shareLayout);
                    if (imageUri == null)
                        imageUri = ViewUtil.savePictureToAlbum(ShareTaskListActivity.this, picture, "todolist_share_" + (new Date().getTime()));
                    // ACTION_SEND with EXTRA_STREAM hands the album Uri to whichever app the user
                    // picks in the system chooser.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    Intent chooser = Intent.createChooser(shareIntent, "Share List");
                    ShareTaskListActivity.this.startActivity(chooser);
                } else
                    Util.verifyStoragePermissions(ShareTaskListActivity.this);
            }
        });
        findViewById(R.id.share_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text sharing needs no storage permission because it sends only the string built
                // by getShareText.
                Util.shareAppText(ShareTaskListActivity.this, getString(R.string.share_todo_app), getShareText());
            }
        });
        findViewById(R.id.share_as_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same day on so the wallpaper screen can show the same list, and
                // finishes this screen so Back does not return to it.
                Intent wallpaper = new Intent(ShareTaskListActivity.this, ShareAsWallpaperActivity.class);
                wallpaper.putExtra("currentDate", currentDate);
                startActivity(wallpaper);
                finish();
            }
        });
        findViewById(R.id.share_privacy_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nulling imageUri forces the next save or share to write a new album copy, so the
                // picture matches the new masking.
                isPrivacy = !isPrivacy;
                imageUri = null;
                if (isPrivacy) {
                    privacyIcon.setImageResource(R.mipmap.icon_preview_close);
                } else
                    privacyIcon.setImageResource(R.mipmap.icon_preview_open);
                // Runs the query again rather than re-rendering the cached taskList, so every row
                // is rebuilt with the new privacy setting.
                showShareView();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showShareView();
    }

    /**
     * Mode 0 shows one day, with the app name as title plus a date line. Modes 1, 2 and 3 hide the
     * date line and all use the same recent-task query, differing only in the title. Mode 3 uses
     * the stored category's name and falls back to the app name when the lookup returns null. Any
     * other nonzero mode leaves the title as it was.
     */
    private void showShareView() {
        int mode = SharedPre.instance().getInt("todo_view_mode_2020217");
        int categoryId = SharedPre.instance().getInt("category_list_mode_2020217");
        if (mode == 0) {
            shareTitle.setText(R.string.app_name);
            shareDate.setVisibility(View.VISIBLE);
            shareDate.setText(DateUtil.getDateStrYmd2(currentDate) + " " + DateUtil.getWeekStr(this, currentDate));
            queryTasksBySelectDate();
        } else {
            if (mode == 1)
                shareTitle.setText(R.string.recently_10day);
            else if (mode == 2)
                shareTitle.setText(R.string.inbox);
            else if (mode == 3) {
                CategoryList category = ViewUtil.getCategoryList(categoryId);
                if (category != null) {
                    shareTitle.setText(category.getCategoryName());
                } else
                    shareTitle.setText(R.string.app_name);
            }
            shareDate.setVisibility(View.GONE);
            queryRecentlyTasks();
        }
    }

    /**
     * 查询所选日期的任务
     */
    private void queryTasksBySelectDate() {
        // Queries the day held in currentDate; rows appear only when the listener runs, because it
        // both stores and renders the list.
        taskOperateManager.queryTasksByDate(false, currentDate, 1, new TaskOperateManager.OnQueryTaskByDateListener() {
            @Override
            public void queryTasks(List<Task> taskList, boolean refresh) {
                ShareTaskListActivity.this.taskList = taskList;
                loadListView(taskList);
            }
        });
    }

    private void queryRecentlyTasks() {
        taskOperateManager.queryTaskRecently(false, true, new TaskOperateManager.OnQueryTaskRecentlyListener() {
            @Override
            public void queryTasks(List<Task> taskList, boolean hasNext) {
                ShareTaskListActivity.this.taskList = taskList;
                loadListView(taskList);
            }
        });
    }

    /**
     * 加载列表
     */
    private void loadListView(List<Task> taskList) {
        // A null or empty result hides the container and returns before removeAllViews, so rows
        // from an earlier render stay inside the hidden view.
        if (taskList == null || taskList.size() == 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        // Clearing first stops a re-render, such as the one after a privacy toggle, from appending
        // a second copy of every row.
        listView.removeAllViews();
        for (int i = 0; i < taskList.size(); i++) {
            // Each row is inflated without attaching, so it takes its layout params from listView,
            // and is added with addView once filled.
            View listItem = LayoutInflater.from(this).inflate(R.layout.cell_task_share, listView, false);
            listItem item = new listItem();
            item.cellView = listItem.findViewById(R.id.task_layout2);
            item.taskSignNumber = listItem.findViewById(R.id.sign_number);
            item.taskContent = listItem.findViewById(R.id.task_content);
            item.taskDescribe = listItem.findViewById(R.id.task_describe);
            item.subTaskLayout = listItem.findViewById(R.id.subtask_layout);
            item.tagLayout = listItem.findViewById(R.id.tag_layout);
            item.tagText = listItem.findViewById(R.id.tag_text);

            // Fifteen fixed subtask slots, sub_0 to sub_14, in order; loadSubTask reads them by
            // index 0 to 14, so this order must match.
            item.subTaskItemList = new ArrayList<>();
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_0)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_1)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_2)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_3)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_4)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_5)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_6)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_7)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_8)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_9)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_10)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_11)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_12)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_13)));
            item.subTaskItemList.add(configSubItem(listItem.findViewById(R.id.sub_14)));
            Task task = taskList.get(i);
            // Date group headers are handled only outside mode 0, where the list can span several
            // days; in mode 0 the header keeps the visibility it was inflated with.
            if (SharedPre.instance().getInt("todo_view_mode_2020217") != 0) {
                item.tagLayout.setVisibility(View.GONE);
                // 日期分组标签：首项、日期变化或转入无日期时显示
                long currentTime = new Date().getTime();
                if (i == 0 || (taskList.size() > 0 && !DateUtil.isSameDay(taskList.get(i - 1).getTodoTime(), task.getTodoTime())
                        && task.getTodoTime() >= DateUtil.getZeroTime(currentTime))
                        || (taskList.size() > 0 && taskList.get(i - 1).getTodoTime() > 0 && task.getTodoTime() == 0)) {
                    item.tagLayout.setVisibility(View.VISIBLE);
                    // Theme colors are the default, and they are replaced by grey for undated
                    // tasks and red for overdue ones.
                    item.tagLayout.setBackgroundColor(ViewUtil.getAttrColor(this, R.attr.color_1));
                    item.tagText.setTextColor(ViewUtil.getAttrColor(this, R.attr.color_5));
                    // Labels are tried in order: no date (0), before today's midnight (overdue),
                    // today, the days given by getFrontTime(currentTime, 1) and (currentTime, 2),
                    // and otherwise "next few days".
                    if (task.getTodoTime() == 0) {
                        item.tagText.setText(getString(R.string.none_date));
                        item.tagLayout.setBackgroundColor(ViewUtil.getColor(this, R.color.grey_1));
                        item.tagText.setTextColor(ViewUtil.getColor(this, R.color.grey_5));
                    } else if (task.getTodoTime() < DateUtil.getZeroTime(currentTime)) {
                        item.tagText.setText(getString(R.string.overdue_task));
                        item.tagLayout.setBackgroundColor(ViewUtil.getColor(this, R.color.red_1));
                        item.tagText.setTextColor(ViewUtil.getColor(this, R.color.red_5));
                    } else if (DateUtil.isSameDay(currentTime, task.getTodoTime())) {
                        item.tagText.setText(getString(R.string.today) + "  " + DateUtil.getWeekStr(this, task.getTodoTime()));
                    } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(currentTime, 1))) {
                        item.tagText.setText(getString(R.string.tomorrow) + "  " + DateUtil.getWeekStr(this, task.getTodoTime()));
                    } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(currentTime, 2))) {
                        item.tagText.setText(getString(R.string.after_tomorrow) + "  " + DateUtil.getWeekStr(this, task.getTodoTime()));
                    } else {
                        item.tagText.setText(R.string.the_next_few_days);
                        // 非同一天判断
                        try {
                            // Hidden when the previous row was also past the day after tomorrow,
                            // since that row already carries this header.
                            if (i > 0 && taskList.size() > 0 && taskList.get(i - 1).getTodoTime() >= DateUtil.getZeroTime(currentTime)
                                    && !DateUtil.isSameDay(currentTime, taskList.get(i - 1).getTodoTime())
                                    && !DateUtil.isSameDay(taskList.get(i - 1).getTodoTime(), DateUtil.getFrontTime(currentTime, 1))
                                    && !DateUtil.isSameDay(taskList.get(i - 1).getTodoTime(), DateUtil.getFrontTime(currentTime, 2)))
                                item.tagLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // The exception is only printed, so the row is still built with the
                            // header visible.
                            e.printStackTrace();
                        }
                    }
                }
            }

            item.taskSignNumber.setTextColor(getResources().getColor(R.color.grey_6));
            item.taskSignNumber.setVisibility(View.VISIBLE);
            // Numbering follows the list position from 1, so the third row reads "3.".
            item.taskSignNumber.setText((i + 1) + ".");

            // 私密处理
            if (isPrivacy)
                item.taskContent.setText(Util.hideStarStr(task.getTaskContent(), 2));
            else
                item.taskContent.setText(task.getTaskContent());

            // The setting is true when it was never stored. When it is false the strike-through
            // flag is left untouched, whatever the completion state.
            boolean showDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            if (task.isComplete()) {
                if (showDeleteLine)
                    item.taskContent.setPaintFlags(item.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                item.taskContent.setTextColor(getResources().getColor(R.color.grey_4));
            } else {
                if (showDeleteLine)
                    item.taskContent.setPaintFlags(item.taskContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                item.taskContent.setTextColor(getResources().getColor(R.color.grey_6));
            }

            // The description shows only when the setting allows it (true by default), the text is
            // non-empty, and it is not the literal string "null".
            if (SharedPre.instance().getBooleanDefTrue("set_show_describe") && !TextUtils.isEmpty(task.getTaskDescribe()) && !task.getTaskDescribe().equals("null")) {
                item.taskDescribe.setVisibility(View.VISIBLE);
                if (isPrivacy)
                    item.taskDescribe.setText(Util.hideStarStr(task.getTaskDescribe(), 2));
                else
                    item.taskDescribe.setText(task.getTaskDescribe());
            } else
                item.taskDescribe.setVisibility(View.GONE);
            // 子任务
            loadSubTask(task, item, task.getStandbyStr2());
            // Appended after the subtasks are filled, so the list keeps the same order as
            // taskList.
            listView.addView(listItem);
        }
    }

    /**
     * Pairs a slot's container, which loadSubTask shows or hides, with its sub_content text view,
     * which receives the text.
     */
    private SubTaskItem configSubItem(View subTaskItem) {
        SubTaskItem item = new SubTaskItem();
        item.sub = subTaskItem;
        item.subContent = subTaskItem.findViewById(R.id.sub_content);
        return item;
    }

    /**
     * str is the task's stored subtask string, parsed by SubtaskUtil. A null or empty result hides
     * the whole block. Otherwise the first 15 subtasks fill the slots in order and the unused
     * slots are set to GONE. For example, three subtasks show slots 0 to 2 and hide 3 to 14, and
     * any subtask past the fifteenth is not shown.
     */
    private void loadSubTask(Task task, listItem item, String str) {
        List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(str);
        if (subTaskList == null || subTaskList.size() == 0) {
            item.subTaskLayout.setVisibility(View.GONE);
        } else {
            item.subTaskLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 15; i++) {
                SubTaskItem subTaskItem = item.subTaskItemList.get(i);
                if (subTaskList.size() > i) {
                    subTaskItem.sub.setVisibility(View.VISIBLE);
                    if (task.isComplete() || subTaskList.get(i).isComplete()) {
                        subTaskItem.subContent.setTextColor(getResources().getColor(R.color.grey_3));
                        // Strikes the subtask when it or its parent task is complete, building the
                        // flags from the parent's taskContent flags plus strike-through.
                        subTaskItem.subContent.setPaintFlags(item.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        subTaskItem.subContent.setTextColor(getResources().getColor(R.color.grey_5));
                    }

                    if (isPrivacy)
                        subTaskItem.subContent.setText(Util.hideStarStr(subTaskList.get(i).getSubtaskContent(), 2));
                    else
                        subTaskItem.subContent.setText(subTaskList.get(i).getSubtaskContent());
                } else
                    subTaskItem.sub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no tasks this returns a fixed app recommendation text. Otherwise the header lines
     * follow showShareView, with a date line only in mode 0, and each task adds a new line
     * prefixed "√ " when done or "□ " when open. For example, a done "Buy milk" and an open "Call"
     * give "\n√ Buy milk\n□ Call" after the header. Task text is written as stored, whatever
     * isPrivacy is.
     */
    public String getShareText() {
        if (taskList == null || taskList.size() == 0)
            return getString(R.string.share_app_text) + "http://a.app.qq.com/o/simple.jsp?pkgname=com.zallavan.todolist";

        int view_mode = SharedPre.instance().getInt("todo_view_mode_2020217");
        int categoryId = SharedPre.instance().getInt("category_list_mode_2020217");
        String text = "";
        if (view_mode == 0) {
            text += getString(R.string.app_name) + "\n";
            text += DateUtil.getDateStrYmd2(currentDate) + " " + DateUtil.getWeekStr(this, currentDate) + "\n";
        } else if (view_mode == 1) {
            text += getString(R.string.recently_10day) + "\n";
        } else if (view_mode == 2) {
            text += getString(R.string.inbox) + "\n";
        } else if (view_mode == 3) {
            CategoryList category = ViewUtil.getCategoryList(categoryId);
            if (category != null)
                text += category.getCategoryName() + "\n";
            else
                text += getString(R.string.app_name) + "\n";
        }
        for (int i = 0; i < taskList.size(); i++) {
            text += "\n";
            text += taskList.get(i).isComplete() ? "√ " : "□ ";
            text += taskList.get(i).getTaskContent();
        }
        return text;
    }

    /**
     * Turns on the scroll view's drawing cache and then renders through loadBitmapFromView, which
     * draws the full content height rather than the visible part.
     */
    public Bitmap getShareImage(ScrollView scrollView) {
        scrollView.setDrawingCacheEnabled(true);
        scrollView.setDrawingCacheQuality(1024 * 1024);
        return loadBitmapFromView(scrollView);
    }

    /**
     * The height is the sum of the current heights of the children of the scroll view's first
     * child, which is cast to LinearLayout, so content longer than the screen is captured whole.
     * Before layout those heights are 0, and Bitmap.createBitmap rejects a height of 0.
     */
    private Bitmap loadBitmapFromView(ScrollView scrollView) {
        // 完全展开sv，并生成长图
        int h = 0;
        for (int i = 0; i < ((LinearLayout) scrollView.getChildAt(0)).getChildCount(); i++) {
            h += ((LinearLayout) scrollView.getChildAt(0)).getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with the page background first gives the image opaque pixels wherever the views
        // draw nothing.
        canvas.drawColor(ViewUtil.getColor(this, R.color.grey_0));
        scrollView.draw(canvas);
        return bitmap;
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
        // Dropping the Uri here discards only the reference; the album copy written earlier
        // remains on the device.
        imageUri = null;
    }

    /**
     * Holds the view references of one inflated row while loadListView and loadSubTask fill it; it
     * is not kept once the row is added.
     */
    private class listItem {
        View cellView;
        TextView taskSignNumber;
        FontTextView taskContent, taskDescribe, tagText;
        View subTaskLayout;
        List<SubTaskItem> subTaskItemList;
        View tagLayout;
    }

    /**
     * One of the fifteen subtask slots in a row: its container for visibility and its text view
     * for content.
     */
    private class SubTaskItem {
        View sub;
        FontTextView subContent;
    }
}
