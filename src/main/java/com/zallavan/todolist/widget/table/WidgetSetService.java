/*
 * Supplies the rows of a home-screen widget list with the tasks for a chosen day. onDataSetChanged
 * reads the day stored under "widget_select_day", or uses the current time when none is stored. It
 * queries TaskDBManager and refills the list and mCount that getCount and getViewAt share.
 * getViewAt builds one cell_widget row per task, with text, icon visibility, theme tints, a
 * priority bar and two click fill-in intents. Unlike the recently-set list, it shows no date
 * label.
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
import java.util.Calendar;
import java.util.List;

/**
 * The widget host binds to this service to fill its collection view, and each bind gets a new
 * factory.
 */
public class WidgetSetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The service itself is the context passed in; the factory reads only its package name.
        return new WidgetFactory(this, intent);
    }

    /**
     * Non-static inner class, so getViewAt can call the service's getResources directly.
     */
    public class WidgetFactory implements RemoteViewsFactory {

        private Context mContext;
        /**
         * Number of rows reported to the host; 0 until the first refresh sets it.
         */
        private int mCount;
        /**
         * Created on the first refresh, then cleared and refilled in place on later ones.
         */
        private List<Task> list;

        /**
         * The intent is ignored; every factory of this service reads the same stored day.
         */
        public WidgetFactory(Context context, Intent intent) {
            mContext = context;
        }

        @Override
        public void onCreate() {
            LogHelper.i(WidgetSetService.class, "TodoListWidget WidgetFactory onCreate");
        }

        @Override
        public void onDataSetChanged() {
            LogHelper.i(WidgetSetService.class, "TodoListWidget WidgetFactory onDataSetChanged");
            long selectDate = SharedPre.instance().getLong("widget_select_day");
            // A stored value of 0 means no day was chosen, so the query uses the current moment.
            if (selectDate == 0) {
                selectDate = Calendar.getInstance().getTimeInMillis();
            }

            // The host calls onDataSetChanged before getCount and getViewAt, so the query can run
            // here and block.
            List<Task> tempList = TaskDBManager.instance().queryTasksBySelectDate2(selectDate, true, 0);
            if (list == null) {
                list = new ArrayList<>();
            }
            // A null result keeps the old list but reports 0 rows.
            if (tempList != null) {
                list.clear();
                list.addAll(tempList);
                mCount = list.size();
            } else {
                mCount = 0;
            }
            int listSize = list.size();
            LogHelper.i(WidgetSetService.class, "TodoListWidget WidgetFactory list.size = " + listSize);
        }

        @Override
        public void onDestroy() {
            LogHelper.i(WidgetSetService.class, "TodoListWidget WidgetFactory onDestroy!");
            // Only the contents are dropped; a later refresh would reuse the same list object.
            if (list != null) {
                list.clear();
            }
        }

        @Override
        public int getCount() {
            LogHelper.i(WidgetSetService.class, "TodoListWidget WidgetFactory getCount = " + mCount);
            // Returns the cached count, which matches list.size() after any non-null refresh.
            return mCount;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.cell_widget);
            // A position beyond the list returns the empty layout. For example, a list of 2 and
            // position 5 gives a blank row.
            if (list != null && list.size() > position) {
                Task task = list.get(position);
                // Read for every row: 0 selects grey_6 for text and icons, and any other value
                // selects white.
                int widget_bottom_text_color = SharedPre.instance().getInt("widget_bottom_text_color", 0);

                row.setTextViewText(R.id.task_content, task.getTaskContent());
                // A description, picture or repeat field that is empty or the literal string
                // "null" hides its view.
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
                // Reminder views appear only when the reminder time is above 0.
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
                // A progress string is built from the subtasks parsed out of standbyStr2; null
                // hides both subtask views.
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

                // Both branches set the paint flags explicitly, so a reused view cannot keep
                // strike-through from a completed task.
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

                // The category color is used only when the setting is on, standbyInt1 > 0 and the
                // color string is non-empty. A malformed string makes Color.parseColor throw
                // IllegalArgumentException.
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

                // This must follow the check-image step: id 0 overwrites that image with the
                // subscribe icon and hides the bar. Otherwise getSnowAssess 5 to 8 shows an orange
                // bar and 9 or more a red one. For example, 9 gives red and 3 gives none.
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

                // These extras are merged into the collection view's pending-intent template.
                // Tapping the row sends type 1 with id and taskId.
                Bundle extras = new Bundle();
                extras.putInt("type", 1);
                extras.putInt("id", task.getId());
                extras.putString("taskId", task.getTaskId());
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                row.setOnClickFillInIntent(R.id.root_layout, fillInIntent);

                // Tapping the check icon sends type 2 and the task's current isComplete, so the
                // receiver tells it apart from a row tap.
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
            // Null lets the host fall back to its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // All rows use cell_widget, so one view type suffices.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and hasStableIds is false, so an id names a slot, not a task.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

}
