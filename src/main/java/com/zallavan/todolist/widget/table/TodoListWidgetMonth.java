package com.zallavan.todolist.widget.table;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.LaunchActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.SetWidgetThemeActivity;
import com.zallavan.todolist.acty.WidgetQuickViewActivity;
import com.zallavan.todolist.model.MonthListTask;
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.service.TaskSyncManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.calendarview.CalendarUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The system creates a new provider instance for each broadcast, so only static members outlive a
 * single onReceive call; instance fields live for one broadcast.
 */
public class TodoListWidgetMonth extends AppWidgetProvider {
    /**
     * Shared across all instances and built lazily by whichever path needs it first (onReceive,
     * updateAppWidgets or getWatchTaskList).
     */
    private static TaskOperateManager taskOperateManager;// 数据操作类

    /**
     * Action carried by broadcasts for taps on a task chip; extras "taskId", "id", "isComplete"
     * and "type" select what onReceive does.
     */
    private static final String CLICK_ITEM_ACTION = "com.zallavan.todolist.month.click.item";
    private static final String ACTION_UPDATE_LIST = "com.zallavan.todolist.widget.month.UPDATE_LIST";

    private static final int CLICK_ID_REFRESH = 1;
    private static final int CLICK_ID_SET = 2;
    private static final int CLICK_ID_PRE = 3;
    private static final int CLICK_ID_NEXT = 4;
    private static final int CLICK_ID_TODAY = 5;
    private static final int CLICK_ID_DAY = 6;

    /**
     * Set at the start of onReceive; syncStart and getWatchTaskList read it inside their
     * callbacks, so they must only be started from onReceive.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass turns the standard widget broadcasts into calls to onUpdate,
        // onAppWidgetOptionsChanged and so on; the custom actions below are handled in addition.
        super.onReceive(context, intent);
        // Stored before any branch runs because the sync and watch callbacks started below use
        // this field rather than the parameter.
        this.context = context;
        String action = intent.getAction();
        LogHelper.i(getClass(), "TodoListWidget onReceive action = " + action);
        if (ACTION_UPDATE_LIST.equals(action)) {// 更新部件数据
            Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
        } else if (CLICK_ITEM_ACTION.equals(action)) {// 单击列表的任务
            Bundle bundle = intent.getExtras();
            // Defaults mean a missing id counts as not a local task (0) and a missing type (-1)
            // matches neither branch, so the tap is ignored.
            String taskId = bundle.getString("taskId", "");
            int id = bundle.getInt("id", 0);
            boolean isComplete = bundle.getBoolean("isComplete");
            int type = bundle.getInt("type", -1);
            LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget onReceive type = " + type + "  taskId = " + taskId);
            // Type 1 opens details: a positive id means a task stored by this app, shown in the
            // quick-view activity; otherwise the task id is handed to the system calendar.
            if (type == 1) {// 打开任务详情
                if (id > 0) {
                    Intent quickIntent = new Intent(context, WidgetQuickViewActivity.class);
                    // NEW_TASK is required because the activity is started from a broadcast
                    // receiver context, not from an activity.
                    quickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    quickIntent.putExtra("widget_quick", WidgetQuickViewActivity.WIDGET_DETAIL);
                    quickIntent.putExtra("taskId", taskId);
                    context.startActivity(quickIntent);
                } else
                    Util.openSystemCalendar(context, taskId);
            } else if (type == 2) {// 任务完成或不完成
                // Type 2 toggles completion: the stored flag is inverted, and the callback
                // re-renders the widgets, marks the in-app list as stale and starts a silent sync.
                if (id > 0) {
                    if (taskOperateManager == null)
                        taskOperateManager = new TaskOperateManager();
                    taskOperateManager.updateIsCompleteByTaskId(taskId, !isComplete, new TaskOperateManager.OnUpdateTaskComListener() {
                        @Override
                        public void updateCom() {
                            Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                            Application.tempNeedUpdateTaskList = true;
                            syncStart(false);// 同步任务
                        }
                    });
                    // The confirmation sound plays only when a task goes from open to complete
                    // (the old flag was false) and the voice setting, on by default, is enabled.
                    if (SharedPre.instance().getBooleanDefTrue("set_tool_voice_open") && !isComplete)
                        SoundUtils.playSignSound(context, R.raw.ok);
                } else
                    Util.openSystemCalendar(context, taskId);
            }
        } else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {// 其他点击事件
            int clickId = Integer.parseInt(intent.getData().getSchemeSpecificPart());
            if (clickId == CLICK_ID_REFRESH) {// 刷新
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                // Passing true makes the sync success callback show the "refreshed" toast; the
                // widget is redrawn right away and again after the sync succeeds.
                syncStart(true);
                ToastHelper.show(context, R.string.refreshing);
            } else if (clickId == CLICK_ID_SET) {// 设置

            } else if (clickId == CLICK_ID_PRE) {// 上一个月或上一周
                // A stored value of 0 means nothing has been selected yet, so navigation starts
                // from the current moment.
                long selectTime = SharedPre.instance().getLong("widget_month_select_day");
                if (selectTime == 0)
                    selectTime = Calendar.getInstance().getTimeInMillis();
                // The pre and next buttons carry their widget id so the step size can follow that
                // widget's height; a missing extra falls back to id 0.
                int appWidgetId = intent.getIntExtra("appWidgetId", 0);
                // A short widget shows one week, so it moves back 7 days; a full-height widget
                // moves to the previous month through DateUtil instead.
                long dataTime = isMiniHeight(AppWidgetManager.getInstance(context), appWidgetId, context.getResources()) ?
                        DateUtil.getFrontTime(selectTime, -7) : DateUtil.getFrontMonthTimeDay1(selectTime, -1);
                // The result is normalized with DateUtil.getZeroTime like every other write of
                // this key, so the grid built from it starts at the same time of day as the cell
                // timestamps used for task lookup and tap comparison.
                SharedPre.instance().setLong("widget_month_select_day", DateUtil.getZeroTime(dataTime));
                // The preference is global, so every month widget re-renders to the same period,
                // not just the tapped one.
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
            } else if (clickId == CLICK_ID_NEXT) {// 下一个月或下一周
                long selectTime = SharedPre.instance().getLong("widget_month_select_day");
                if (selectTime == 0)
                    selectTime = Calendar.getInstance().getTimeInMillis();
                int appWidgetId = intent.getIntExtra("appWidgetId", 0);
                // Mirror of the previous-page branch: forward 7 days when short, otherwise forward
                // one month.
                long dataTime = isMiniHeight(AppWidgetManager.getInstance(context), appWidgetId, context.getResources()) ?
                        DateUtil.getFrontTime(selectTime, 7) : DateUtil.getFrontMonthTimeDay1(selectTime, 1);
                SharedPre.instance().setLong("widget_month_select_day", DateUtil.getZeroTime(dataTime));
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
            } else if (clickId == CLICK_ID_TODAY) {// 设置到回到今天的日历视图
                // Resets the selection to the start of today; the widget then draws the month (or
                // week) containing today.
                SharedPre.instance().setLong("widget_month_select_day", DateUtil.getZeroTime(Calendar.getInstance().getTimeInMillis()));
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
            } else if (clickId == CLICK_ID_DAY) {// 某天的点击事件
                // The tapped cell's timestamp, which was derived from the stored selection, so it
                // compares exactly with the stored value when the same day is tapped again.
                long selectDay = intent.getLongExtra("selectDay", 0);
                long originallySelectDay = SharedPre.instance().getLong("widget_month_select_day");
                LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget CLICK_ID_DAY " +
                        "originallySelectDay = " + originallySelectDay + "  selectDay = " + selectDay);
                // The first tap on a day only moves the selection; tapping the already-selected
                // day, or any day when nothing is stored, opens the main screen for that day. For
                // example, with day A selected, tapping B selects B, and tapping B again opens it.
                if (originallySelectDay == 0 || originallySelectDay == selectDay) {
                    Intent intent2 = new Intent(context, MainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("new_main_todo", 14);
                    intent2.putExtra("selectDay", selectDay);
                    context.startActivity(intent2);
                }
                // Written in both cases so the highlight follows the tap even when the app is also
                // opened.
                SharedPre.instance().setLong("widget_month_select_day", DateUtil.getZeroTime(selectDay));
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Resizing can move the widget across the short-height threshold, switching between one
        // week and a full month, so all widgets are rebuilt.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateAppWidgets(context, appWidgetManager);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each periodic or initial update snaps the selection back to today before rendering.
        SharedPre.instance().setLong("widget_month_select_day", DateUtil.getZeroTime(Calendar.getInstance().getTimeInMillis()));
        // Renders every widget of this provider, not only the ids passed in, since
        // updateAppWidgets looks up all ids itself.
        updateAppWidgets(context, appWidgetManager);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }


    /**
     * 更新 Widget 组件，同时查询数据
     */
    public static void updateAppWidgets(final Context context, final AppWidgetManager appWidgetManager) {
        // Ids are captured before the asynchronous query so the callback renders exactly the
        // widgets that existed when it started.
        final int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodoListWidgetMonth.class));
        if (taskOperateManager == null)
            taskOperateManager = new TaskOperateManager();
        Calendar calendar = Calendar.getInstance();
        // Without a stored selection the current moment is used; its time of day does not matter
        // here because only the month is taken from it.
        long selectTime = SharedPre.instance().getLong("widget_month_select_day");
        if (selectTime > 0)
            calendar.setTimeInMillis(selectTime);
        boolean isWeekStartSun = SharedPre.instance().getBoolean("set_week_start_sun");
        // The range is always the full month grid, even for short widgets; the week shown in that
        // mode contains the selected day and so lies inside these rows.
        int lineMonthNum = calculateLineNumWhenMonth(calendar, isWeekStartSun);
        calculateFirstDayInMonth(calendar, false, isWeekStartSun);
        long firstDay = calendar.getTimeInMillis();
        // End of range is one day past the last grid cell. For example, a five-row grid starting
        // on a Monday ends 35 days later.
        calendar.add(Calendar.DATE, lineMonthNum * 7);
        long lastDay = calendar.getTimeInMillis();
        taskOperateManager.queryTasksCalendarWidget(firstDay, lastDay, true, new TaskOperateManager.OnQueryMonthWidgetListener() {
            @Override
            public void querySchemeDates(Map<String, List<MonthListTask>> mSchemeDates) {
                // The map is keyed by a day's start time in milliseconds as a string;
                // updateAppWidget looks cells up by their exact timestamp, so keys and cell times
                // must match.
                int size = mSchemeDates.size();
                LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget querySchemeDates mSchemeDates.size = " + size);
                for (int appWidgetId : ids)
                    updateAppWidget(context, appWidgetManager, appWidgetId, mSchemeDates);
            }
        });
    }


    /**
     * 更新 Widget 组件
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                Map<String, List<MonthListTask>> mSchemeDates) {
        LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget updateAppWidget id =  " + appWidgetId + "  ————————————————————————————————");
        Resources resources = context.getResources();
        // A short widget always shows one row; a tall one gets its row count from the month once
        // the selection is known.
        boolean isMiniHeight = isMiniHeight(appWidgetManager, appWidgetId, resources);
        int lineCalendarNum = isMiniHeight ? 1 : 6;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.todo_list_widget_month);
        // Three display states follow: no token shows a login prompt, a token without isDoublemint
        // shows an upgrade prompt, and only both together show the calendar.
        String token = SharedPre.instance().getString("token");
        boolean isDoublemint = SharedPre.instance().getBoolean("isDoublemint");
        boolean isWeekStartSun = SharedPre.instance().getBoolean("set_week_start_sun");

        remoteViews.setTextViewText(R.id.widget_today_text, DateUtil.getDateStrd(Calendar.getInstance().getTimeInMillis()));
        // The theme button is shown unless the user turned the setting off; it defaults to
        // visible.
        if (SharedPre.instance().getBooleanDefTrue("set_show_widget_theme"))
            remoteViews.setViewVisibility(R.id.widget_set, View.VISIBLE);
        else
            remoteViews.setViewVisibility(R.id.widget_set, View.GONE);

        // Theme defaults: top background type 0 at full opacity with white icons, bottom
        // background type 1 at 60 percent opacity.
        int widget_top_back_type = SharedPre.instance().getInt("widget_top_color", 0);
        int widget_top_alpha = SharedPre.instance().getInt("widget_top_alpha", 100);
        int widget_top_text_icon_color = SharedPre.instance().getInt("widget_top_text_icon_color", 1);
        int widget_bottom_back_type = SharedPre.instance().getInt("widget_bottom_color", 1);
        int widget_bottom_alpha = SharedPre.instance().getInt("widget_bottom_alpha", 60);

        remoteViews.setImageViewResource(R.id.widget_top, WidgetThemeUtil.getTopBackTypeColor(widget_top_back_type));
        // Opacity is stored as a percentage and converted to 0 to 255; for example 60 becomes 0.6
        // × 255 = 153.
        remoteViews.setInt(R.id.widget_top, "setAlpha", (int) (widget_top_alpha / 100.0f * 255));
        remoteViews.setImageViewResource(R.id.widget_bottom, WidgetThemeUtil.getBottomBackTypeColor(widget_bottom_back_type));
        remoteViews.setInt(R.id.widget_bottom, "setAlpha", (int) (widget_bottom_alpha / 100.0f * 255));

        // Icon and title color setting: 0 selects grey_6, any other value white.
        int checkTextIconColor = widget_top_text_icon_color == 0 ?
                R.color.grey_6 : R.color.white;
        remoteViews.setTextColor(R.id.widget_title, context.getResources().getColor(checkTextIconColor));
        remoteViews.setInt(R.id.widget_today_icon, "setColorFilter",
                ContextCompat.getColor(context, checkTextIconColor));
        // The today date text takes its color from the top background type rather than the icon
        // color setting.
        remoteViews.setTextColor(R.id.widget_today_text, context.getResources().getColor(WidgetThemeUtil.getTypeResourceColor(widget_top_back_type)));
        remoteViews.setInt(R.id.widget_day_pre, "setColorFilter",
                ContextCompat.getColor(context, checkTextIconColor));
        remoteViews.setInt(R.id.widget_day_next, "setColorFilter",
                ContextCompat.getColor(context, checkTextIconColor));
        remoteViews.setInt(R.id.widget_add_task, "setColorFilter",
                ContextCompat.getColor(context, checkTextIconColor));
        remoteViews.setInt(R.id.widget_refresh, "setColorFilter",
                ContextCompat.getColor(context, checkTextIconColor));
        remoteViews.setInt(R.id.widget_set, "setColorFilter",
                ContextCompat.getColor(context, checkTextIconColor));

        int widget_bottom_text_color = SharedPre.instance().getInt("widget_bottom_text_color", 0);
        // Bottom text color setting: 0 gives grey_6, any other value white; it colors the tip,
        // weekday header and day numbers.
        int checkTextColor = widget_bottom_text_color == 0 ? R.color.grey_6 : R.color.white;
        remoteViews.setTextColor(R.id.tip, context.getResources().getColor(checkTextColor));

        if (TextUtils.isEmpty(token)) {
            remoteViews.setViewVisibility(R.id.tip_view, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.calendar, View.GONE);
            remoteViews.setViewVisibility(R.id.top_tool_layout, View.GONE);

            remoteViews.setTextViewText(R.id.tip, resources.getString(R.string.warn_no_login));
            Intent gotoLogin = new Intent(context, LaunchActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one login
            // PendingIntent.
            PendingIntent gotoLoginPi = PendingIntent.getActivity(context, 0, gotoLogin, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tip_view, gotoLoginPi);
        } else if (!isDoublemint) {
            remoteViews.setViewVisibility(R.id.tip_view, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.calendar, View.GONE);
            remoteViews.setViewVisibility(R.id.top_tool_layout, View.GONE);

            remoteViews.setTextViewText(R.id.tip, resources.getString(R.string.upgrade_vip_unlock_all));
            Intent gotoVip = new Intent(context, MainActivity.class);
            gotoVip.putExtra("new_main_todo", 10);
            // The widget id is used as request code, so each widget gets its own PendingIntent for
            // the upgrade screen.
            PendingIntent gotoVipPi = PendingIntent.getActivity(context, appWidgetId, gotoVip, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tip_view, gotoVipPi);
        } else {
            remoteViews.setViewVisibility(R.id.tip_view, View.GONE);
            remoteViews.setViewVisibility(R.id.calendar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.top_tool_layout, View.VISIBLE);


            long selectTime = SharedPre.instance().getLong("widget_month_select_day");
            Calendar calendar = Calendar.getInstance();
            if (selectTime > 0)
                calendar.setTimeInMillis(selectTime);
            else
                calendar.setTimeInMillis(DateUtil.getZeroTime(calendar.getTimeInMillis())); // 要去掉时间，因为每次获取今天的含时间，总归都不同
            // Title shows year and month without zero padding, taken from the selected day before
            // the calendar is moved to the first cell.
            remoteViews.setTextViewText(R.id.widget_title, DateFormat.format("yyyy.M", calendar));

            // These are captured now because calculateFirstDayInMonth and the loop below mutate
            // the calendar.
            int selectYear = calendar.get(Calendar.YEAR);
            int selectMonth = calendar.get(Calendar.MONTH);
            int selectDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            if (!isMiniHeight)
                lineCalendarNum = calculateLineNumWhenMonth(calendar, isWeekStartSun);
            LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget lineCalendarNum = " + lineCalendarNum);
            // Moves the calendar to the first visible cell: the week start before the 1st for a
            // month grid, or the week start of the selected day for a short widget.
            calculateFirstDayInMonth(calendar, isMiniHeight, isWeekStartSun);
            String str = DateUtil.getDateStryyyyMMddHHmmss(calendar.getTimeInMillis());
            LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget 实际显示第一格的日期 = " + str);

            // Empties the container the layout inflates before the header and day rows are
            // appended, so each render builds it from nothing.
            remoteViews.removeAllViews(R.id.calendar);
            RemoteViews rowWeekViews = new RemoteViews(context.getPackageName(), R.layout.row_widget_month_week);
            String[] weeks = resources.getStringArray(R.array.week_string_array);
            // The weekday array begins with Sunday: a Sunday-first header reads entries 0 to 6 in
            // order, a Monday-first header reads 1 to 6 and then 0.
            for (int i = 1; i <= 7; i++) {
                RemoteViews weekChildViews = new RemoteViews(context.getPackageName(), R.layout.cell_widget_month_week);

                if (isWeekStartSun)
                    weekChildViews.setTextViewText(R.id.week_text, weeks[i - 1]);
                else
                    weekChildViews.setTextViewText(R.id.week_text, weeks[i == 7 ? 0 : i]);
                weekChildViews.setTextColor(R.id.week_text, resources.getColor(checkTextColor));
                rowWeekViews.addView(R.id.row_container, weekChildViews);
            }
            remoteViews.addView(R.id.calendar, rowWeekViews);

            // Each row holds seven cells and the calendar advances one day per cell, so cells run
            // on across month boundaries.
            for (int i = 0; i < lineCalendarNum; i++) {
                RemoteViews rowViews = new RemoteViews(context.getPackageName(), R.layout.row_widget_month_calendar);
                for (int j = 0; j < 7; j++) {
                    boolean isThisMonth = calendar.get(Calendar.MONTH) == selectMonth;
                    boolean isThisYear = calendar.get(Calendar.YEAR) == selectYear;
                    // Highlight requires the same year, month and day of year as the selection;
                    // other days of the selected month get the this-month layout, days outside it
                    // the plain layout.
                    boolean isSelect = isThisYear && isThisMonth && calendar.get(Calendar.DAY_OF_YEAR) == selectDayOfYear;
                    int layoutID = R.layout.cell_widget_month_calendar_day;
                    if (isSelect)
                        layoutID = R.layout.cell_widget_month_calendar_select;
                    else if (isThisMonth) {
                        layoutID = R.layout.cell_widget_month_calendar_day_thismonth;
                    }
                    RemoteViews monthViews = new RemoteViews(context.getPackageName(), layoutID);

                    if (isSelect)
                        monthViews.setInt(R.id.background, "setColorFilter", resources.getColor(WidgetThemeUtil.getTypeResourceColor(widget_bottom_text_color)));

                    // The cell for the current date shows the "today" label instead of its day
                    // number.
                    if (DateUtil.isSameDay(Calendar.getInstance().getTimeInMillis(), calendar.getTimeInMillis())) {
                        monthViews.setTextViewText(R.id.month_text, resources.getString(R.string.today_1));
                        monthViews.setTextColor(R.id.month_text, resources.getColor(checkTextColor));
                    } else {
                        monthViews.setTextViewText(R.id.month_text, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                        monthViews.setTextColor(R.id.month_text, resources.getColor(checkTextColor));
                    }

                    // Chips are only added when the query returned a non-empty list for this exact
                    // cell timestamp; days without tasks keep the layout's own content.
                    if (mSchemeDates.containsKey(String.valueOf(calendar.getTimeInMillis()))) {
                        List<MonthListTask> meetsList = mSchemeDates.get(String.valueOf(calendar.getTimeInMillis()));
                        if (meetsList != null && meetsList.size() > 0) {
                            monthViews.removeAllViews(R.id.month_day_list);
                            for (MonthListTask monthListTask : meetsList) {
                                RemoteViews monthTextViews = new RemoteViews(context.getPackageName(),
                                        R.layout.cell_widget_month_calendar_task);
                                monthTextViews.setTextViewText(R.id.task_content, monthListTask.getTaskContent());
                                // Completed tasks are drawn struck through; anti-aliasing is set
                                // in both cases because setPaintFlags replaces all flags.
                                int flags = monthListTask.isComplete() ? Paint.STRIKE_THRU_TEXT_FLAG
                                        | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG;
                                monthTextViews.setInt(R.id.task_content, "setPaintFlags", flags);
                                boolean isFollowColor = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
                                String color = ViewUtil.getCategoryColor(monthListTask.getStandbyInt1());
                                // A task takes its category color only when following category
                                // colors is on (default on), the category number is positive and a
                                // color string exists; otherwise it is grey_5.
                                if (isFollowColor && monthListTask.getStandbyInt1() > 0 && !TextUtils.isEmpty(color))
                                    monthTextViews.setInt(R.id.background, "setColorFilter", Color.parseColor(color));
                                else
                                    monthTextViews.setInt(R.id.background, "setColorFilter", resources.getColor(R.color.grey_5));
                                monthViews.addView(R.id.month_day_list, monthTextViews);
                            }
                        }
                    }

                    Intent tmpItemClick = new Intent();
                    tmpItemClick.setClass(context, TodoListWidgetMonth.class);
                    tmpItemClick.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    // The day's timestamp is folded into the data URI below because PendingIntent
                    // matching ignores extras; without it all cells, sharing request code
                    // appWidgetId, would collapse into one PendingIntent and FLAG_UPDATE_CURRENT
                    // would give every cell the last day's timestamp.
                    tmpItemClick.setData(Uri.parse("todo:" + CLICK_ID_DAY));
                    tmpItemClick.putExtra("selectDay", calendar.getTimeInMillis());
                    tmpItemClick.setData((Uri.parse(tmpItemClick.toUri(Intent.URI_INTENT_SCHEME))));
                    PendingIntent pintent = PendingIntent.getBroadcast(context, appWidgetId, tmpItemClick, PendingIntent.FLAG_UPDATE_CURRENT);
                    monthViews.setOnClickPendingIntent(R.id.month_day_click, pintent);

                    rowViews.addView(R.id.row_container, monthViews);
                    calendar.add(Calendar.DATE, 1);
                }
                remoteViews.addView(R.id.calendar, rowViews);
            }

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("new_main_todo", 11);
            // Tapping the top bar opens the main screen with code 11; fixed request code 1 is
            // shared by every widget.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.top_tool_layout, pendingIntent);

            Intent intentAdd = new Intent(context, WidgetQuickViewActivity.class);
            intentAdd.putExtra("widget_quick", WidgetQuickViewActivity.WIDGET_ADD);// 新建任务
            // Passes the raw stored selection, which is 0 when nothing has been selected yet.
            intentAdd.putExtra("selectDay", selectTime);
            PendingIntent pressAddIntent = PendingIntent.getActivity(context, 2, intentAdd, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_add_task, pressAddIntent);

            Intent preIntent = new Intent();
            preIntent.setClass(context, TodoListWidgetMonth.class);
            preIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            preIntent.setData(Uri.parse("todo:" + CLICK_ID_PRE));
            // The widget id extra is also folded into the data URI, so each widget gets its own
            // navigation PendingIntent despite the fixed request code.
            preIntent.putExtra("appWidgetId", appWidgetId);
            preIntent.setData(Uri.parse(preIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Flag 0 keeps an existing matching PendingIntent unchanged; since all its content is
            // in the data URI, a match already carries the same values.
            remoteViews.setOnClickPendingIntent(R.id.widget_day_pre, PendingIntent.getBroadcast(context, 5, preIntent, 0));

            Intent nextIntent = new Intent();
            nextIntent.setClass(context, TodoListWidgetMonth.class);
            nextIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            nextIntent.setData(Uri.parse("todo:" + CLICK_ID_NEXT));
            nextIntent.putExtra("appWidgetId", appWidgetId);
            nextIntent.setData(Uri.parse(nextIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setOnClickPendingIntent(R.id.widget_day_next, PendingIntent.getBroadcast(context, 6, nextIntent, 0));

            Intent todayIntent = new Intent();
            todayIntent.setClass(context, TodoListWidgetMonth.class);
            todayIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            todayIntent.setData(Uri.parse("todo:" + CLICK_ID_TODAY));
            // Today and refresh carry no extras, so one PendingIntent for each is shared by all
            // widgets.
            todayIntent.setData(Uri.parse(todayIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setOnClickPendingIntent(R.id.widget_today_layout, PendingIntent.getBroadcast(context, 7, todayIntent, 0));

            Intent refreshIntent = new Intent();
            refreshIntent.setClass(context, TodoListWidgetMonth.class);
            refreshIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            refreshIntent.setData(Uri.parse("todo:" + CLICK_ID_REFRESH));
            refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, PendingIntent.getBroadcast(context, 3, refreshIntent, 0));

            // The settings button opens the widget theme screen with fixed request code 4.
            remoteViews.setOnClickPendingIntent(R.id.widget_set,
                    PendingIntent.getActivity(context, 4, new Intent(context, SetWidgetThemeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Sent in all three display states, so the prompt views also replace the previous content.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    /**
     * 某个月份需要分几行展示完
     */
    private static int calculateLineNumWhenMonth(Calendar calendar, boolean isWeekStartSun) {
        // Calendar.MONTH is zero-based, hence the +1; the last argument is the week start, 1 for
        // Sunday and 2 for Monday.
        int preDiff = CalendarUtil.getMonthViewStartDiff(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, isWeekStartSun ? 1 : 2);
        int monthDayCount = CalendarUtil.getMonthDaysCount(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        int mNextDiff = CalendarUtil.getMonthEndDiff(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, isWeekStartSun ? 1 : 2);
        // Rows are the total cells divided by seven. For example, 2 leading days + 31 month days +
        // 2 trailing days = 35 cells, giving 5 rows.
        int lineNum = (preDiff + monthDayCount + mNextDiff) / 7;
        LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget calculateLineNumWhenMonth preDiff = " + preDiff + " monthDayCount = " + monthDayCount + " mNextDiff = " + mNextDiff + "  lineNum = " + lineNum);
        return lineNum;
    }

    /**
     * Mutates the calendar in place, moving it back to the first day of a week: the week holding
     * the 1st of the month, or the week of the current calendar day when isShowTodayFirst is true.
     */
    private static void calculateFirstDayInMonth(Calendar calendar, boolean isShowTodayFirst, boolean isWeekStartSun) {
        if (!isShowTodayFirst) {
            calendar.set(Calendar.DATE, 1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            int whatDay = calendar.get(Calendar.DAY_OF_WEEK);
            LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget monthStartDayOfWeek = " + whatDay);
            // For a Sunday start, the offset is 1 - whatDay; for example a Wednesday 1st (4) moves
            // back 3 days.
            if (isWeekStartSun)
                calendar.add(Calendar.DATE, 1 - whatDay);// 从周日开始
            else
                calendar.add(Calendar.DATE, whatDay == Calendar.SUNDAY ? -6 : 2 - whatDay);// 从周一开始
        } else {// 往前推到本周第一天
            int whatDay = calendar.get(Calendar.DAY_OF_WEEK);
            LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget todayDayOfWeek = " + whatDay);
            if (isWeekStartSun)
                calendar.add(Calendar.DATE, 1 - whatDay);// 从周日开始
            else
                calendar.add(Calendar.DATE, whatDay == Calendar.SUNDAY ? -6 : 2 - whatDay);// 从周一开始
        }
    }


    /**
     * 判断是否是最小高度
     */
    private static boolean isMiniHeight(AppWidgetManager appWidgetManager, int appWidgetId, Resources resources) {
        // With no options bundle the widget counts as full height.
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        boolean isMiniHeight = false;
        if (appWidgetOptions != null) {
            int minWidthDp = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeightDp = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // Only the minimum height is compared, against a dp threshold from resources; the
            // width is read for the log only.
            isMiniHeight = minHeightDp <= resources.getInteger(R.integer.max_height_mini_view_dp);
            LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget minWidthDp = " + minWidthDp + "  ，minHeightDp = " + minHeightDp
                    + " , isMiniHeight = " + isMiniHeight);
        }
        return isMiniHeight;
    }


    /**
     * Starts a task sync unless one is running, there is no network, or wifi-only sync is set and
     * wifi is off; isRefresh only controls the success toast.
     */
    private void syncStart(boolean isRefresh) {
        if (Application.isSyncTask)// 正在同步则返回
            return;
        if (!Util.isNetworkConnected(context)) {// 无网
            return;
        }
        // The "sync on all networks" setting defaults to true; when it is false, sync needs wifi.
        if (!SharedPre.instance().getBooleanDefTrue("set_sync_all_web") && !Util.isWifiConnected(context)) {// 设置了只用WiFi同步
            return;
        }
        TaskSyncManager.instance().syncStart(context, new TaskSyncManager.OnSyncListener() {
            @Override
            public void start() {
                LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget syncStart");
            }

            @Override
            public void syncFailed() {

            }

            @Override
            public void syncGetDataSuccess() {

            }

            @Override
            public void firstSyncGetLargeData() {

            }

            @Override
            public void syncSuccess() {
                if (isRefresh)
                    ToastHelper.show(context, R.string.refreshed);
                // 同步成功后，更新视图
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                Application.tempNeedUpdateTaskList = true;
                LogHelper.i(TodoListWidgetMonth.class, "TodoListWidget syncSuccess");
                // When the watch feature is in use, the device is pinged, and the task list is
                // pushed when it answers online with relative other than 200.
                if (HmDeviceManager.isHmUsing()) {
                    HmDeviceManager.instance().pingDevice(context, new HmDeviceManager.OnPingDeviceListener() {
                        @Override
                        public void onFailure(String error) {

                        }

                        @Override
                        public void online(boolean isOnline, int relative) {
                            if (isOnline && relative != 200)
                                getWatchTaskList();
                        }
                    });
                }
            }
        });
    }


    /**
     * 查询任务列表并发送到手表设备
     */
    private void getWatchTaskList() {
        if (HmDeviceManager.isHmUsing()) {
            if (taskOperateManager == null)
                taskOperateManager = new TaskOperateManager();
            taskOperateManager.queryWatchTaskList(new TaskOperateManager.OnQueryHmTaskListListener() {
                @Override
                public void queryTasks(String json) {
                    HmDeviceManager.instance().sendMessage(context, json, new HmDeviceManager.OnSendMessageListener() {
                        @Override
                        public void onNoneDevice() {

                        }

                        @Override
                        public void onSendResult(int type) {

                        }

                        @Override
                        public void onSendProgress(long total) {

                        }

                        @Override
                        public void onSendError(String error) {

                        }
                    });
                }
            });
        }
    }
}
