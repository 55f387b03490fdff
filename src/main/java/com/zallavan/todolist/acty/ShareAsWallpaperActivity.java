/*
 * Renders the user's tasks over a chosen background color or picture and sets that screen as the
 * lock-screen wallpaper. The tasks are either one date's tasks or a recent, inbox or category
 * list, chosen by the view mode stored in preferences. onCreate fills the header and starts a task
 * query whose callback stores taskList and builds one inflated row per task through loadListView,
 * which fills the sub-task rows through loadSubTask. The background buttons share backImage and
 * colorStr: choosing a color clears the picture and choosing a picture clears the color. The
 * wallpaper button goes through setWallpaper, which captures the screen via getShareImage and
 * loadBitmapFromView, while getShareText turns the same taskList into plain text.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.net.PicUploadManager;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that previews tasks on a wallpaper-sized screen; all work starts from onCreate and the
 * button listeners it registers.
 */
public class ShareAsWallpaperActivity extends Activity {
    private ImageView backLayout;
    private ScrollView shareLayout;
    private FontTextView shareTitle;
    private FontTextView shareDate;
    private LinearLayout listView;

    /**
     * Date passed in the "currentDate" intent extra, 0 when the extra is absent; used for the date
     * header, the date query and the share text header.
     */
    private long currentDate;
    /**
     * Set only by the query callbacks, so it stays null until one arrives; getShareText treats
     * null and empty alike.
     */
    private List<Task> taskList;
    private TaskOperateManager taskOperateManager;

    /**
     * Picture background; null whenever a color was chosen last or nothing was chosen yet.
     */
    private Bitmap backImage;
    /**
     * "#"-prefixed hex color of the chosen background; null after a picture is chosen.
     */
    private String colorStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so inflated views resolve theme attributes, and
        // requestWindowFeature must also come before setContentView or Android throws.
        setTheme(Application.currentTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_as_wallpaper);
        Util.setFullScreen(this);
        Util.setNavigationBarColor(this, R.color.grey_0);

        backLayout = (ImageView) findViewById(R.id.back_layout);
        shareLayout = (ScrollView) findViewById(R.id.share_layout);
        shareTitle = (FontTextView) findViewById(R.id.share_title);
        shareDate = (FontTextView) findViewById(R.id.share_date);
        listView = (LinearLayout) findViewById(R.id.list_view);
        taskOperateManager = new TaskOperateManager();
        // Full-screen mode lets content draw under the status bar, so the share layout is pushed
        // down by the status bar height.
        ViewUtil.reTopMarginRelativeLayout(findViewById(R.id.share_layout), Util.getStatusBarHeight(this));

        currentDate = getIntent().getLongExtra("currentDate", 0);
        int viewMode = SharedPre.instance().getInt("todo_view_mode_2020217");
        int categoryListMode = SharedPre.instance().getInt("category_list_mode_2020217");

        // Mode 0 shows one date's tasks with a date line; modes 1, 2 and 3 only change the title,
        // and any other value keeps the layout's title, but every non-zero mode hides the date and
        // runs the recent query.
        if (viewMode == 0) {
            shareTitle.setText(R.string.app_name);
            shareDate.setVisibility(View.VISIBLE);
            shareDate.setText(DateUtil.getDateStrYmd2(currentDate) + " " + DateUtil.getWeekStr(this, currentDate));
            queryTasksBySelectDate();
        } else {
            if (viewMode == 1) {
                shareTitle.setText(R.string.recently_10day);
            } else if (viewMode == 2) {
                shareTitle.setText(R.string.inbox);
            } else if (viewMode == 3) {
                // The category is looked up by the stored category list mode; when none matches,
                // the app name is used as the title.
                CategoryList categoryList = ViewUtil.getCategoryList(categoryListMode);
                if (categoryList != null) {
                    shareTitle.setText(categoryList.getCategoryName());
                } else {
                    shareTitle.setText(R.string.app_name);
                }
            }
            shareDate.setVisibility(View.GONE);
            queryRecentlyTasks();
        }

        findViewById(R.id.set_background_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ColorPickerDialogBuilder.with(ShareAsWallpaperActivity.this)
                        .setTitle(R.string.month_point_color)
                        .initialColor(0xff0000ff)
                        .showAlphaSlider(false)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(8)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(R.string.sure, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // For an opaque color such as the initial 0xff0000ff, toHexString
                                // gives the eight digits "ff0000ff", so colorStr is "#ff0000ff",
                                // which Color.parseColor reads as #AARRGGBB.
                                colorStr = "#" + Integer.toHexString(selectedColor);
                                // The picture is cleared first so the ImageView shows no bitmap
                                // and the new background color is visible.
                                backImage = null;
                                backLayout.setImageBitmap(backImage);
                                backLayout.setBackgroundColor(Color.parseColor(colorStr));
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        findViewById(R.id.set_background_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Item 0 is the album and item 1 the camera; the chosen index reaches
                // SelectPicture only as which == 1, true just for the second item.
                String[] menuItem = new String[2];
                menuItem[0] = getString(R.string.album);
                menuItem[1] = getString(R.string.photograph);
                ViewUtil.showMenuDialog(ShareAsWallpaperActivity.this, menuItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PicUploadManager.getInstance().SelectPicture(ShareAsWallpaperActivity.this, new ITakePhotoResult() {
                            @Override
                            public void takeSuccess(List<Uri> list) {
                                // Only the first returned Uri is used, and colorStr is cleared so
                                // the picture is now the sole background choice.
                                backImage = PicUploadManager.getBitmapFromUri(ShareAsWallpaperActivity.this, list.get(0));
                                colorStr = null;
                                backLayout.setImageBitmap(backImage);
                            }

                            @Override
                            public void takeFailure(TakeException ex) {
                                // A failed pick is only logged; the current background stays as it
                                // was.
                                ex.printStackTrace();
                            }

                            @Override
                            public void takeCancel() {
                            }
                        }, which == 1, false);
                    }
                });
            }
        });
        findViewById(R.id.set_lock_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without storage permission the permission request is shown and nothing is set;
                // the user has to tap again after granting it.
                if (Util.isStoragePermissions(ShareAsWallpaperActivity.this)) {
                    // From Android N on, the bitmap can target the lock screen directly; on older
                    // versions a confirm dialog with a version tip comes first, and setWallpaper
                    // then uses the call without the lock flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setWallpaper();
                        // setWallpaper catches its own exceptions, so the success toast follows
                        // whenever it returns.
                        ToastHelper.show(ShareAsWallpaperActivity.this, R.string.set_success);
                    } else {
                        ViewUtil.showConfirmDialog(ShareAsWallpaperActivity.this, getString(R.string.set_lock_wallpaper_version_tip), getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setWallpaper();
                                ToastHelper.show(ShareAsWallpaperActivity.this, R.string.set_success);
                            }
                        });
                    }
                } else {
                    Util.verifyStoragePermissions(ShareAsWallpaperActivity.this);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void queryTasksBySelectDate() {
        // Only the returned list is used from the callback; the needToReQuery flag is ignored
        // here, as it is in queryRecentlyTasks.
        taskOperateManager.queryTasksByDate(false, currentDate, 1, new TaskOperateManager.OnQueryTaskByDateListener() {
            @Override
            public void queryTasks(List<Task> _list, boolean needToReQuery) {
                taskList = _list;
                loadListView(taskList);
            }
        });
    }

    private void queryRecentlyTasks() {
        taskOperateManager.queryTaskRecently(false, true, new TaskOperateManager.OnQueryTaskRecentlyListener() {
            @Override
            public void queryTasks(List<Task> _list, boolean needToReQuery) {
                taskList = _list;
                loadListView(taskList);
            }
        });
    }

    /**
     * Builds one row per task in list order. An empty or null list hides the container. Existing
     * rows are removed first, so a repeated callback replaces the rows instead of appending to
     * them.
     */
    private void loadListView(List<Task> list) {
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);

        listView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params and is added only at the end of the loop body.
            View cellTask = LayoutInflater.from(this).inflate(R.layout.cell_task_share, listView, false);

            listItem item = new listItem();
            item.cellView = cellTask.findViewById(R.id.task_layout2);

            item.taskSignNumber = (TextView) cellTask.findViewById(R.id.sign_number);
            item.taskContent = (FontTextView) cellTask.findViewById(R.id.task_content);
            item.taskDescribe = (FontTextView) cellTask.findViewById(R.id.task_describe);

            item.subTaskLayout = cellTask.findViewById(R.id.subtask_layout);
            item.tagLayout = cellTask.findViewById(R.id.tag_layout);
            item.tagText = (FontTextView) cellTask.findViewById(R.id.tag_text);

            // Exactly fifteen sub-task rows are registered, in order sub_0 to sub_14; loadSubTask
            // reads indexes 0 to 14 and relies on that count.
            item.subTaskItemList = new ArrayList<>();
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_0)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_1)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_2)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_3)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_4)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_5)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_6)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_7)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_8)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_9)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_10)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_11)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_12)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_13)));
            item.subTaskItemList.add(configSubItem(cellTask.findViewById(R.id.sub_14)));

            Task task = list.get(i);

            //show date tag
            if (!(SharedPre.instance().getInt("todo_view_mode_2020217") == 0)) {
                item.tagLayout.setVisibility(View.GONE);
                long currentTime = new Date().getTime();

                if (i == 0 || (list.size() > 0 && !DateUtil.isSameDay(list.get(i - 1).getTodoTime(), task.getTodoTime()) && task.getTodoTime() >= DateUtil.getZeroTime(currentTime))
                        || (list.size() > 0 && list.get(i - 1).getTodoTime() > 0 && task.getTodoTime() == 0)) {
                    item.tagLayout.setVisibility(View.VISIBLE);
                    item.tagLayout.setBackgroundColor(ViewUtil.getAttrColor(this, R.attr.color_1));
                    item.tagText.setTextColor(ViewUtil.getAttrColor(this, R.attr.color_5));
                    // Tag kinds are checked in order: no date in grey, before today's start as
                    // overdue in red, then today, one day ahead and two days ahead with the
                    // weekday, and otherwise the "next few days" text.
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
                        // Later days share one "next few days" tag. If the previous row is also at
                        // or after today's start but not today, tomorrow or the day after, this
                        // row's tag is hidden. Example: rows three and five days ahead show the
                        // tag only on the first.
                        if (i > 0) {
                            try {
                                if (list.size() > 0) {
                                    if (list.get(i - 1).getTodoTime() >= DateUtil.getZeroTime(currentTime)
                                            && !DateUtil.isSameDay(currentTime, list.get(i - 1).getTodoTime())
                                            && !DateUtil.isSameDay(list.get(i - 1).getTodoTime(), DateUtil.getFrontTime(currentTime, 1))
                                            && !DateUtil.isSameDay(list.get(i - 1).getTodoTime(), DateUtil.getFrontTime(currentTime, 2))) {
                                        //last item is already in the next few days, keep a single tag
                                        item.tagLayout.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

            item.taskSignNumber.setTextColor(getResources().getColor(R.color.grey_6));
            item.taskSignNumber.setVisibility(View.VISIBLE);
            // Rows are numbered from 1, so the third task shows "3.".
            item.taskSignNumber.setText((i + 1) + ".");

            item.taskContent.setText(task.getTaskContent());
            // The strike-through preference defaults to true; when it is off, the paint flags are
            // left as inflated and only the text color marks completion.
            boolean needDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            if (task.isComplete()) {
                //delete line
                if (needDeleteLine) {
                    item.taskContent.setPaintFlags(item.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                item.taskContent.setTextColor(getResources().getColor(R.color.grey_4));
            } else {
                //cancel delete line
                if (needDeleteLine) {
                    item.taskContent.setPaintFlags(item.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                item.taskContent.setTextColor(getResources().getColor(R.color.grey_6));
            }

            // The description is hidden when the preference is off, when it is empty, or when it
            // holds the literal text "null".
            if (!SharedPre.instance().getBooleanDefTrue("set_show_describe") || TextUtils.isEmpty(task.getTaskDescribe()) || task.getTaskDescribe().equals("null")) {
                item.taskDescribe.setVisibility(View.GONE);
            } else {
                item.taskDescribe.setVisibility(View.VISIBLE);
                item.taskDescribe.setText(task.getTaskDescribe());
            }

            {
                //show subtask...
                loadSubTask(task, item, task.getStandbyStr2());
            }

            listView.addView(cellTask);
        }
    }

    /**
     * Pairs a sub-task row with its content text so loadSubTask can toggle the row and fill the
     * text.
     */
    private SubTaskItem configSubItem(View view) {
        SubTaskItem subTaskItem = new SubTaskItem();
        subTaskItem.sub = view;
        subTaskItem.subContent = (FontTextView) view.findViewById(R.id.sub_content);
        return subTaskItem;
    }

    /**
     * Shows the first fifteen parsed sub-tasks and hides the unused rows; further entries beyond
     * fifteen are not displayed. A parent that is complete greys every sub-task, and an incomplete
     * parent greys only the completed ones. No sub-tasks at all hides the whole sub-task block.
     */
    private void loadSubTask(Task task, listItem listItem, String subTaskStr) {
        List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(subTaskStr);
        if (subTaskList == null || subTaskList.size() == 0) {
            listItem.subTaskLayout.setVisibility(View.GONE);
            return;
        }

        listItem.subTaskLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < 15; i++) {
            SubTaskItem subTaskItem = listItem.subTaskItemList.get(i);
            if (subTaskList.size() > i) {
                subTaskItem.sub.setVisibility(View.VISIBLE);
                if (task.isComplete() || subTaskList.get(i).isComplete()) {
                    subTaskItem.subContent.setTextColor(getResources().getColor(R.color.grey_3));
                    subTaskItem.subContent.setPaintFlags(listItem.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    subTaskItem.subContent.setTextColor(getResources().getColor(R.color.grey_5));
                }
                subTaskItem.subContent.setText(subTaskList.get(i).getSubtaskContent());
            } else {
                subTaskItem.sub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a plain-text list: a header line for the current view mode, then one line per task
     * marked "√ " if complete or "□ " if not. Example: in inbox mode with tasks A (done) and B,
     * the result is "Inbox\n\n√ A\n□ B". With no tasks, a fixed app-sharing text is returned
     * instead.
     */
    public String getShareText() {
        if (taskList == null || taskList.size() == 0) {
            return getString(R.string.share_app_text) + "http://a.app.qq.com/o/simple.jsp?pkgname=com.zallavan.todolist";
        }
        String shareText = "";

        int viewMode = SharedPre.instance().getInt("todo_view_mode_2020217");
        int categoryListMode = SharedPre.instance().getInt("category_list_mode_2020217");
        // The headers follow the same mode rules as the title in onCreate, except that an unknown
        // mode adds no header line.
        if (viewMode == 0) {
            shareText += getString(R.string.app_name) + "\n";
            shareText += DateUtil.getDateStrYmd2(currentDate) + " " + DateUtil.getWeekStr(this, currentDate) + "\n";
        } else if (viewMode == 1) {
            shareText += getString(R.string.recently_10day) + "\n";
        } else if (viewMode == 2) {
            shareText += getString(R.string.inbox) + "\n";
        } else if (viewMode == 3) {
            CategoryList categoryList = ViewUtil.getCategoryList(categoryListMode);
            if (categoryList != null) {
                shareText += categoryList.getCategoryName() + "\n";
            } else {
                shareText += getString(R.string.app_name) + "\n";
            }
        }

        for (int i = 0; i < taskList.size(); i++) {
            shareText += "\n";
            if (taskList.get(i).isComplete()) {
                shareText += "√ ";
            } else {
                shareText += "□ ";
            }
            shareText += taskList.get(i).getTaskContent();
        }
        return shareText;
    }

    /**
     * Turns on the view's high-quality drawing cache before the bitmap is drawn by
     * loadBitmapFromView.
     */
    public Bitmap getShareImage(ScrollView scrollView) {
        scrollView.setDrawingCacheEnabled(true);
        scrollView.setDrawingCacheQuality(ScrollView.DRAWING_CACHE_QUALITY_HIGH);
        return loadBitmapFromView(scrollView);
    }

    private Bitmap loadBitmapFromView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < ((LinearLayout) scrollView.getChildAt(0)).getChildCount(); i++) {
            h += ((LinearLayout) scrollView.getChildAt(0)).getChildAt(i).getHeight();
        }
        h = Global.windowsHeight + Global.statusBarHeight;
        LogHelper.i(ShareAsWallpaperActivity.class, "loadBitmapFromView set h = " + h);

        // The bitmap is as wide as the scroll view and as tall as the window plus the status bar.
        // At ARGB_8888 it takes four bytes per pixel, so 1080 by 2000 pixels needs 8,640,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with grey_0 first keeps areas the layout leaves transparent from being
        // transparent in the wallpaper.
        canvas.drawColor(ViewUtil.getColor(this, R.color.grey_0));
        // Draws the whole share_wallpaper_layout view rather than the scroll view passed in, so
        // everything in that view is captured.
        findViewById(R.id.share_wallpaper_layout).draw(canvas);
        return bitmap;
    }

    private void setWallpaper() {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(this);
            int width = Global.windowsWidth;
            int height = Global.windowsHeight;
            // Suggests a wallpaper size equal to the window before the bitmap is set.
            manager.suggestDesiredDimensions(width, height);

            Bitmap bitmap = getShareImage(shareLayout);
            // FLAG_LOCK applies the bitmap only to the lock screen, the null crop hint uses the
            // whole bitmap, and true allows backup. Below Android N, setBitmap replaces the system
            // wallpaper, and any exception is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } else {
                manager.setBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Drops the reference to the picked background bitmap when the activity is destroyed.
        backImage = null;
    }

    /**
     * Holds the views of one inflated task row while loadListView and loadSubTask fill it; rows
     * are rebuilt each time, not recycled.
     */
    private class listItem {
        View cellView;
        TextView taskSignNumber;
        FontTextView taskContent;
        FontTextView taskDescribe;
        View subTaskLayout;
        List<SubTaskItem> subTaskItemList;
        View tagLayout;
        FontTextView tagText;
    }

    /**
     * One of the fifteen sub-task rows of a task cell, together with its content text.
     */
    private class SubTaskItem {
        View sub;
        FontTextView subContent;
    }
}
