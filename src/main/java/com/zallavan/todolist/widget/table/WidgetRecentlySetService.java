/*
 * Supplies the rows of a home-screen widget list with the tasks returned by
 * TaskDBManager.queryTasksRecently2(true). The host gets a WidgetFactory from onGetViewFactory and
 * calls onDataSetChanged to reload the shared list and mCount. It then calls getCount and
 * getViewAt for each position. getViewAt builds one cell_widget_recently row per task from the
 * task fields and two display preferences. It sets text, icon visibility and tints, a relative
 * date label and two click fill-in intents. The last four factory methods tell the host there is
 * one view type, ids are positions and the default loading view is used.
 */
package com.zallavan.todolist.widget.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The widget host binds to this service to fill its collection view, and each bind gets a new
 * factory.
 */
public class WidgetRecentlySetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory only reads the package name from this application context; resources and
        // strings in getViewAt come from the enclosing service.
        return new WidgetFactory(getApplicationContext(), intent);
    }

    /**
     * Non-static inner class, so getViewAt can call the service's getResources and getString
     * directly.
     */
    public class WidgetFactory implements RemoteViewsFactory {

        private Context mContext;
        /**
         * Number of rows reported to the host. Only onDataSetChanged sets it, so it stays 0 until
         * the first refresh.
         */
        private int mCount;
        /**
         * Created on the first refresh and then reused: later refreshes clear and refill the same
         * list object.
         */
        private List<Task> list;

        /**
         * The intent is ignored, so every factory of this service shows the same query result.
         */
        public WidgetFactory(Context context, Intent intent) {
            mContext = context;
        }

        @Override
        public void onCreate() {
            LogHelper.i(WidgetRecentlySetService.class, "TodoListWidgetRecently WidgetFactory onCreate");
        }

        @Override
        public void onDataSetChanged() {
            LogHelper.i(WidgetSetService.class, "TodoListWidgetRecently WidgetFactory onDataSetChanged");
            // The query runs here because the host calls onDataSetChanged before it reads the
            // count and rows, and this call may block.
            List<Task> tempList = TaskDBManager.instance().queryTasksRecently2(true);

            if (list == null) {
                list = new ArrayList<>();
            }
            // A null result leaves the list as it was but sets the count to 0, so the host asks
            // for no rows.
            if (tempList != null) {
                list.clear();
                list.addAll(tempList);
                mCount = list.size();
            } else {
                mCount = 0;
            }
            int listSize = list.size();
            LogHelper.i(WidgetRecentlySetService.class, "TodoListWidgetRecently WidgetFactory list.size " + listSize);
        }

        @Override
        public void onDestroy() {
            LogHelper.i(WidgetRecentlySetService.class, "TodoListWidgetRecently WidgetFactory onDestroy!!!");
            // Only the contents are dropped; the list object stays, and a later refresh would
            // refill it.
            if (list != null) {
                list.clear();
            }
        }

        @Override
        public int getCount() {
            // Returns the cached count rather than list.size(); the two agree after any non-null
            // refresh.
            return mCount;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.cell_widget_recently);
            // A position past the end returns the bare layout with nothing bound. For example,
            // with 3 tasks, position 3 gives an empty cell.
            if (list != null && list.size() > position) {
                Task task = list.get(position);
                // Preference read for every row: 0 tints text and icons grey_6, and any other
                // value tints them white. For example, 2 gives white.
                int widget_bottom_text_color = SharedPre.instance().getInt("widget_bottom_text_color", 0);

                row.setTextViewText(R.id.task_content, task.getTaskContent());
                // The description, picture icon and repeat icon are each hidden when their field
                // is empty or holds the literal string "null".
                if (TextUtils.isEmpty(task.getTaskDescribe())
                        || task.getTaskDescribe().equals("null")) {
                    row.setViewVisibility(R.id.task_describe, View.GONE);
                } else {
                    row.setViewVisibility(R.id.task_describe, View.VISIBLE);
                    row.setTextViewText(R.id.task_describe, task.getTaskDescribe());
                    if (widget_bottom_text_color == 0) {
                        row.setTextColor(R.id.task_describe, getResources().getColor(R.color.grey_6));
                    } else {
                        row.setTextColor(R.id.task_describe, getResources().getColor(R.color.white));
                    }
                }
                if (TextUtils.isEmpty(task.getStandbyStr3())
                        || task.getStandbyStr3().equals("null")) {
                    row.setViewVisibility(R.id.pic_icon, View.GONE);
                } else {
                    row.setViewVisibility(R.id.pic_icon, View.VISIBLE);
                    if (widget_bottom_text_color == 0) {
                        row.setInt(R.id.pic_icon, "setColorFilter", getResources().getColor(R.color.grey_6));
                    } else {
                        row.setInt(R.id.pic_icon, "setColorFilter", getResources().getColor(R.color.white));
                    }
                }
                if (TextUtils.isEmpty(task.getStandbyStr1())
                        || task.getStandbyStr1().equals("null")) {
                    row.setViewVisibility(R.id.repeat_icon, View.GONE);
                } else {
                    row.setViewVisibility(R.id.repeat_icon, View.VISIBLE);
                    if (widget_bottom_text_color == 0) {
                        row.setInt(R.id.repeat_icon, "setColorFilter", getResources().getColor(R.color.grey_6));
                    } else {
                        row.setInt(R.id.repeat_icon, "setColorFilter", getResources().getColor(R.color.white));
                    }
                }
                // Reminder icon and time appear only for a positive reminder time, which
                // DateUtil.getDateStrHmm formats.
                if (task.getReminderTime() > 0) {
                    row.setViewVisibility(R.id.reminder_icon, View.VISIBLE);
                    row.setViewVisibility(R.id.reminder_text, View.VISIBLE);
                    row.setTextViewText(R.id.reminder_text, DateUtil.getDateStrHmm(task.getReminderTime()));
                    if (widget_bottom_text_color == 0) {
                        row.setInt(R.id.reminder_icon, "setColorFilter", getResources().getColor(R.color.grey_6));
                        row.setTextColor(R.id.reminder_text, getResources().getColor(R.color.grey_6));
                    } else {
                        row.setInt(R.id.reminder_icon, "setColorFilter", getResources().getColor(R.color.white));
                        row.setTextColor(R.id.reminder_text, getResources().getColor(R.color.white));
                    }
                } else {
                    row.setViewVisibility(R.id.reminder_icon, View.GONE);
                    row.setViewVisibility(R.id.reminder_text, View.GONE);
                }
                // The subtask list is parsed from standbyStr2 and turned into a progress string; a
                // null result hides both subtask views.
                String temp = SubtaskUtil.getSubtasksRate(SubtaskUtil.splitSubtaskList(task.getStandbyStr2()));
                if (temp != null) {
                    row.setViewVisibility(R.id.sub_task_icon, View.VISIBLE);
                    row.setViewVisibility(R.id.sub_task_text, View.VISIBLE);
                    row.setTextViewText(R.id.sub_task_text, temp);
                    if (widget_bottom_text_color == 0) {
                        row.setInt(R.id.sub_task_icon, "setColorFilter", getResources().getColor(R.color.grey_6));
                        row.setTextColor(R.id.sub_task_text, getResources().getColor(R.color.grey_6));
                    } else {
                        row.setInt(R.id.sub_task_icon, "setColorFilter", getResources().getColor(R.color.white));
                        row.setTextColor(R.id.sub_task_text, getResources().getColor(R.color.white));
                    }
                } else {
                    row.setViewVisibility(R.id.sub_task_icon, View.GONE);
                    row.setViewVisibility(R.id.sub_task_text, View.GONE);
                }

                // Completed tasks get the checked image plus strike-through. Each branch sets the
                // paint flags outright, so a reused row view never keeps the other state's
                // strike-through.
                if (task.isComplete()) {
                    row.setImageViewResource(R.id.icon_check, R.mipmap.icon_widget_check);
                    if (widget_bottom_text_color == 0) {
                        row.setTextColor(R.id.task_content, getResources().getColor(R.color.grey_6));
                    } else {
                        row.setTextColor(R.id.task_content, getResources().getColor(R.color.white));
                    }
                    row.setInt(R.id.task_content, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    row.setImageViewResource(R.id.icon_check, R.mipmap.icon_widget_uncheck);
                    if (widget_bottom_text_color == 0) {
                        row.setTextColor(R.id.task_content, getResources().getColor(R.color.grey_6));
                    } else {
                        row.setTextColor(R.id.task_content, getResources().getColor(R.color.white));
                    }
                    row.setInt(R.id.task_content, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
                }

                // The check icon takes the category color only when the setting is on, standbyInt1
                // is positive and the color string is non-empty; otherwise it uses the theme tint.
                // Color.parseColor throws IllegalArgumentException on a malformed string.
                boolean isFollowColor = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
                String categroyColor = ViewUtil.getCategoryColor(task.getStandbyInt1());
                if (isFollowColor && task.getStandbyInt1() > 0 && !TextUtils.isEmpty(categroyColor)) {
                    row.setInt(R.id.icon_check, "setColorFilter", Color.parseColor(categroyColor));
                } else {
                    if (widget_bottom_text_color == 0) {
                        row.setInt(R.id.icon_check, "setColorFilter", getResources().getColor(R.color.grey_6));
                    } else {
                        row.setInt(R.id.icon_check, "setColorFilter", getResources().getColor(R.color.white));
                    }
                }

                // This runs after the check image is chosen, so id 0 replaces it with the
                // subscribe icon while keeping the tint set above. Otherwise getSnowAssess picks
                // the priority bar: 5 to 8 is orange, 9 and up is red, 4 or less hides it. For
                // example, 7 gives orange.
                if (task.getId() == 0) {
                    row.setImageViewResource(R.id.icon_check, R.mipmap.icon_subscribe);
                    row.setViewVisibility(R.id.priority_line, View.GONE);
                } else if (task.getSnowAssess() > 4 && task.getSnowAssess() < 9) {
                    row.setViewVisibility(R.id.priority_line, View.VISIBLE);
                    row.setInt(R.id.priority_line, "setBackgroundColor", getResources().getColor(R.color.orange_5));
                } else if (task.getSnowAssess() >= 9) {
                    row.setViewVisibility(R.id.priority_line, View.VISIBLE);
                    row.setInt(R.id.priority_line, "setBackgroundColor", getResources().getColor(R.color.red_6));
                } else {
                    row.setViewVisibility(R.id.priority_line, View.GONE);
                }

                // The date text gets the theme tint first; the overdue branch below replaces it
                // with red_5.
                if (widget_bottom_text_color == 0) {
                    row.setTextColor(R.id.date_text, getResources().getColor(R.color.grey_6));
                } else {
                    row.setTextColor(R.id.date_text, getResources().getColor(R.color.white));
                }
                long now = new Date().getTime();
                String dateStr;
                // The branches are tried in order and the first match wins. A time of 0 is tested
                // first, so an unset date always reads none_date and never reaches the
                // comparisons. Today, tomorrow and after tomorrow use isSameDay against now
                // shifted by getFrontTime by 1 or 2. Any other time is formatted by
                // DateUtil.getDateStrMd2_.
                if (task.getTodoTime() == 0) {
                    dateStr = getString(R.string.none_date);
                } else if (task.getTodoTime() < DateUtil.getZeroTime(now)) {
                    dateStr = getString(R.string.overdue_task);
                    row.setTextColor(R.id.date_text, getResources().getColor(R.color.red_5));
                } else if (DateUtil.isSameDay(now, task.getTodoTime())) {
                    dateStr = getString(R.string.today);
                } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(now, 1))) {
                    dateStr = getString(R.string.tomorrow);
                } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(now, 2))) {
                    dateStr = getString(R.string.after_tomorrow);
                } else {
                    dateStr = DateUtil.getDateStrMd2_(task.getTodoTime());
                }
                row.setTextViewText(R.id.date_text, dateStr);

                // These extras are merged into the pending-intent template of the collection view.
                // A row tap sends type 1 with id and taskId.
                Bundle extras = new Bundle();
                extras.putInt("type", 1);
                extras.putInt("id", task.getId());
                extras.putString("taskId", task.getTaskId());
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                row.setOnClickFillInIntent(R.id.root_layout, fillInIntent);

                // A check-icon tap sends type 2 with the task's current isComplete, so the
                // receiver can tell it from a row tap and knows the state being toggled.
                Bundle extras2 = new Bundle();
                extras2.putInt("type", 2);
                extras2.putInt("id", task.getId());
                extras2.putString("taskId", task.getTaskId());
                extras2.putBoolean("isComplete", task.isComplete());
                Intent fillInIntent2 = new Intent();
                fillInIntent2.putExtras(extras2);
                row.setOnClickFillInIntent(R.id.icon_check, fillInIntent2);
            }
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row inflates cell_widget_recently, so there is one view type.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id and hasStableIds is false, so ids do not follow a
            // task when the list order changes.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

}
