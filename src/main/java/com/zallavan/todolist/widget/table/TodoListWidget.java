/*
 * Renders a home-screen widget that shows the task list for one selected day, and handles the
 * broadcasts its buttons and list rows send back. The static updateAppWidget methods build a
 * RemoteViews for each widget instance. They use SharedPre settings for colours, alpha, the login
 * token and the isDoublemint flag, and wire click PendingIntents either to activities or back to
 * this provider. onReceive handles three kinds of intent: the custom update action, list-row
 * clicks that carry task extras, and CATEGORY_ALTERNATIVE button broadcasts whose data holds a
 * button id. The selected day is kept in SharedPre under "widget_select_day"; rendering reads it
 * and the previous, next and today buttons rewrite it. After a task is toggled or refresh is
 * tapped, syncStart runs a TaskSyncManager sync and renders the widget again.
 */
package com.zallavan.todolist.widget.table;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.service.TaskSyncManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.Calendar;
import java.util.Date;

public class TodoListWidget extends AppWidgetProvider {

    private static final int CLICK_ID_REFRESH = 1;
    private static final int CLICK_ID_SET = 2;
    private static final int CLICK_ID_PRE = 3;
    private static final int CLICK_ID_NEXT = 4;
    private static final int CLICK_ID_TODAY = 5;
    /**
     * Context from the latest onReceive. syncStart and the getWatchTaskList callbacks read this
     * field, so they work only after onReceive has assigned it.
     */
    private Context context;
    /**
     * Custom broadcast action; on receipt onReceive calls Util.updateAppWidget with the current
     * AppWidgetManager.
     */
    private static final String ACTION_UPDATE_LIST = "com.zallavan.todolist.widget.UPDATE_LIST";
    /**
     * Action set on the list's click template below; these broadcasts carry the extras taskId, id,
     * isComplete and type, which onReceive reads.
     */
    private static final String CLICK_ITEM_ACTION = "com.zallavan.todolist.click.item";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call dispatches the standard widget broadcasts (update, deleted, enabled,
        // disabled) to the overrides below. Any other action falls through to the checks here.
        super.onReceive(context, intent);
        // Assigned before any branch can reach syncStart, which reads this field.
        this.context = context;
        String action = intent.getAction();
        LogHelper.i(getClass(), "TodoListWidget onReceive action = " + action);
        if (ACTION_UPDATE_LIST.equals(action)) {
            Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
        } else if (CLICK_ITEM_ACTION.equals(action)) {
            // Defaults when an extra is absent: taskId becomes "", id becomes 0 (routes to the
            // calendar path), and type becomes -1, so neither type branch runs.
            Bundle bundle = intent.getExtras();
            String taskID = bundle.getString("taskId", "");
            int parentTaskId = bundle.getInt("id", 0);
            boolean isComplete = bundle.getBoolean("isComplete");
            int type = bundle.getInt("type", -1);
            LogHelper.i(TodoListWidget.class, "TodoListWidget onReceive type = " + type + "  taskId = " + taskID);
            // Type 1 opens the task. When id > 0 it starts the quick view in detail mode;
            // otherwise it passes taskID to Util.openSystemCalendar. FLAG_ACTIVITY_NEW_TASK is
            // required because a broadcast receiver context has no activity task.
            if (type == 1) {
                if (parentTaskId > 0) {
                    Intent quickView = new Intent(context, WidgetQuickViewActivity.class);
                    quickView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    quickView.putExtra("widget_quick", WidgetQuickViewActivity.WIDGET_DETAIL);
                    quickView.putExtra("taskId", taskID);
                    context.startActivity(quickView);
                } else {
                    Util.openSystemCalendar(context, taskID);
                }
            } else if (type == 2) {
                // Type 2 toggles completion: the stored state becomes the opposite of isComplete,
                // so a row shown as complete becomes incomplete and the reverse.
                if (parentTaskId > 0) {
                    // 1.修改数据状态
                    if (taskOperateManager == null) {
                        // Created lazily and kept in the field that getWatchTaskList also uses.
                        taskOperateManager = new TaskOperateManager();
                    }
                    // When the update reports done, the widget is rendered again,
                    // Application.tempNeedUpdateTaskList is raised, and a sync starts with
                    // isRefresh false, so no "refreshed" toast appears.
                    taskOperateManager.updateIsCompleteByTaskId(taskID, !isComplete, new TaskOperateManager.OnUpdateTaskComListener() {
                        @Override
                        public void updateCom() {
                            Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                            Application.tempNeedUpdateTaskList = true;
                            syncStart(false);
                        }

                    });

                    // 声音
                    if (SharedPre.instance().getBooleanDefTrue("set_tool_voice_open") && !isComplete) {
                        // Plays only when a task goes from incomplete to complete and the
                        // "set_tool_voice_open" setting, read through getBooleanDefTrue, is on.
                        SoundUtils.playSignSound(context, R.raw.ok);
                    }
                } else {
                    Util.openSystemCalendar(context, taskID);
                }
            }
        } else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            Uri data = intent.getData();
            int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
            if (buttonId == CLICK_ID_REFRESH) {
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                syncStart(true);
                // The toast shows before the sync finishes; syncStart(true) shows a second toast
                // only if the sync succeeds.
                ToastHelper.show(context, R.string.refreshing);
            } else if (buttonId == CLICK_ID_SET) {

            } else if (buttonId == CLICK_ID_PRE) {
                long selectDay = SharedPre.instance().getLong("widget_select_day");
                // A stored 0 means no day was ever chosen, so the current time is used as the
                // base.
                if (selectDay == 0) {
                    selectDay = Calendar.getInstance().getTimeInMillis();
                }
                // Offset -1 for the previous-day button. The result is stored and the widget
                // redrawn, so the title and the add-task intent pick up the new day.
                long newDay = DateUtil.getFrontTime(selectDay, -1);
                SharedPre.instance().setLong("widget_select_day", newDay);
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));

            } else if (buttonId == CLICK_ID_NEXT) {
                long selectDay = SharedPre.instance().getLong("widget_select_day");
                if (selectDay == 0) {
                    selectDay = Calendar.getInstance().getTimeInMillis();
                }
                // Offset +1, mirroring the previous-day branch.
                long newDay = DateUtil.getFrontTime(selectDay, 1);
                SharedPre.instance().setLong("widget_select_day", newDay);
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));

            } else if (buttonId == CLICK_ID_TODAY) {
                // Resets the selection to the current moment without any offset.
                long selectDay = Calendar.getInstance().getTimeInMillis();
                SharedPre.instance().setLong("widget_select_day", selectDay);
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
            }
        }
    }

    private TaskOperateManager taskOperateManager;

    /**
     * Runs only while HmDeviceManager.isHmUsing() is true. It queries the task list as a string
     * and hands it to HmDeviceManager.sendMessage with the field context. Every send callback is
     * empty, so progress, result and errors are ignored.
     */
    private void getWatchTaskList() {
        if (HmDeviceManager.isHmUsing()) {
            if (taskOperateManager == null) {
                taskOperateManager = new TaskOperateManager();
            }
            taskOperateManager.queryWatchTaskList(new TaskOperateManager.OnQueryHmTaskListListener() {
                @Override
                public void queryTasks(String taskList) {
                    HmDeviceManager.instance().sendMessage(context, taskList, new HmDeviceManager.OnSendMessageListener() {
                        @Override
                        public void onSendProgress(long progress) {
                        }

                        @Override
                        public void onSendResult(int resultResult) {
                        }

                        @Override
                        public void onNoneDevice() {

                        }

                        @Override
                        public void onSendError(String desc) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Exits early, in this order, when Application.isSyncTask is set, when Util.isNetworkConnected
     * reports no network, or when "set_sync_all_web" is off and Util.isWifiConnected is false.
     * isRefresh only controls the success toast.
     */
    private void syncStart(final boolean isRefresh) {
        if (Application.isSyncTask) {
            return;
        }

        if (!Util.isNetworkConnected(context)) {
            return;
        }

        if (!SharedPre.instance().getBooleanDefTrue("set_sync_all_web") && !Util.isWifiConnected(context)) {
            return;
        }
        TaskSyncManager.instance().syncStart(context, new TaskSyncManager.OnSyncListener() {
            @Override
            public void start() {
                LogHelper.i(TodoListWidget.class, "TodoListWidget syncStart");
            }

            @Override
            public void firstSyncGetLargeData() {

            }

            @Override
            public void syncGetDataSuccess() {

            }

            @Override
            public void syncSuccess() {
                if (isRefresh) {
                    // Only the refresh button passes true; the completion toggle passes false and
                    // stays silent.
                    ToastHelper.show(context, R.string.refreshed);
                }
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                Application.tempNeedUpdateTaskList = true;
                LogHelper.i(TodoListWidget.class, "TodoListWidget syncSuccess");
                // After a successful sync, and only while isHmUsing() is true, the device is
                // pinged. If it is online and responseCode is anything other than 200,
                // getWatchTaskList pushes the task list.
                if (HmDeviceManager.isHmUsing()) {
                    HmDeviceManager.instance().pingDevice(context, new HmDeviceManager.OnPingDeviceListener() {
                        @Override
                        public void online(boolean online, int responseCode) {
                            if (online) {
                                if (responseCode != 200) {
                                    // get watch task list
                                    getWatchTaskList();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorDesc) {
                        }
                    });
                }
            }

            @Override
            public void syncFailed() {

            }
        });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each system update resets the selected day to the current moment before rendering.
        SharedPre.instance().setLong("widget_select_day", Calendar.getInstance().getTimeInMillis());
        // Calls the two-argument overload, which looks up and redraws every instance of this
        // provider rather than only the ids passed in.
        updateAppWidget(context, appWidgetManager);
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

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
        // Ids are looked up from this provider's ComponentName. Each one gets a full RemoteViews
        // rebuild, and then every list is told its data changed. On an empty array the loop does
        // nothing and the notify call gets an empty id list.
        ComponentName name = new ComponentName(context, TodoListWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(name);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        updateAppWidgetList(appWidgetManager, appWidgetIds);
    }

    /**
     * Builds and pushes the complete view for one widget id. Theme values come from SharedPre with
     * defaults, and the click targets are chosen by login token and the isDoublemint flag.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        LogHelper.i(TodoListWidget.class, "TodoListWidget updateAppWidget id =  " + appWidgetId);
        RemoteViews rvList = new RemoteViews(context.getPackageName(), R.layout.todo_list_widget);
        String token = SharedPre.instance().getString("token");
        boolean isDoublemint = SharedPre.instance().getBoolean("isDoublemint");

        long selectDay = SharedPre.instance().getLong("widget_select_day");

        long longDate = new Date().getTime();
        // Same zero fallback as the button handlers. The title shows the selected day, while
        // widget_today_text always shows the current date.
        if (selectDay == 0) {
            selectDay = longDate;
        }
        String dateText = DateUtil.getDateStrMd3(selectDay);
        String todayDate = DateUtil.getDateStrd(longDate);
        rvList.setTextViewText(R.id.widget_title, dateText);
        rvList.setTextViewText(R.id.widget_today_text, todayDate);
        if (SharedPre.instance().getBooleanDefTrue("set_show_widget_theme")) {
            // Shows the settings icon when "set_show_widget_theme" holds (read through
            // getBooleanDefTrue); otherwise the icon is GONE.
            rvList.setViewVisibility(R.id.widget_set, View.VISIBLE);
        } else {
            rvList.setViewVisibility(R.id.widget_set, View.GONE);
        }

        // Defaults when unset: top colour type 0, top alpha 100, text/icon colour 1 (white);
        // bottom colour type 1, bottom alpha 60.
        int topColorType = SharedPre.instance().getInt("widget_top_color", 0);
        int topAlpha = SharedPre.instance().getInt("widget_top_alpha", 100);
        int textIconColor = SharedPre.instance().getInt("widget_top_text_icon_color", 1);

        int bottomColorType = SharedPre.instance().getInt("widget_bottom_color", 1);
        int bottomAlpha = SharedPre.instance().getInt("widget_bottom_alpha", 60);

        int topResource = WidgetThemeUtil.getTopBackTypeColor(topColorType);
        rvList.setImageViewResource(R.id.widget_top, topResource);
        // Converts the stored percent to 0–255 with truncation. For example, 100 gives 255 and 60
        // gives (int)(0.6f * 255) = 153.
        rvList.setInt(R.id.widget_top, "setAlpha", (int) (topAlpha / 100f * 255));

        int bottomResource = WidgetThemeUtil.getBottomBackTypeColor(bottomColorType);
        rvList.setImageViewResource(R.id.widget_bottom, bottomResource);
        rvList.setInt(R.id.widget_bottom, "setAlpha", (int) (bottomAlpha / 100f * 255));

        // Colour 0 selects grey_6; any other value selects white. The title, today icon and
        // toolbar icons all use this colour.
        int textIconColorRes = textIconColor == 0 ? R.color.grey_6 : R.color.white;
        rvList.setTextColor(R.id.widget_title, context.getResources().getColor(textIconColorRes));
        rvList.setInt(R.id.widget_today_icon, "setColorFilter", ContextCompat.getColor(context, textIconColorRes));

        // The today text takes its colour from the top background type through WidgetThemeUtil,
        // not from the text/icon setting.
        rvList.setTextColor(R.id.widget_today_text, context.getResources().getColor(
                WidgetThemeUtil.getTypeResourceColor(topColorType)));

        rvList.setInt(R.id.widget_day_pre, "setColorFilter", ContextCompat.getColor(context, textIconColorRes));
        rvList.setInt(R.id.widget_day_next, "setColorFilter", ContextCompat.getColor(context, textIconColorRes));
        rvList.setInt(R.id.widget_add_task, "setColorFilter", ContextCompat.getColor(context, textIconColorRes));
        rvList.setInt(R.id.widget_refresh, "setColorFilter", ContextCompat.getColor(context, textIconColorRes));
        rvList.setInt(R.id.widget_set, "setColorFilter", ContextCompat.getColor(context, textIconColorRes));

        int bottomTextColor = SharedPre.instance().getInt("widget_bottom_text_color", 0);
        // The bottom tip text uses its own setting, defaulting to 0 (grey_6).
        int bottomTextColorRes = bottomTextColor == 0 ? R.color.grey_6 : R.color.white;
        rvList.setTextColor(R.id.tip, context.getResources().getColor(bottomTextColorRes));

        // Three states. With no token, a login tip opens LaunchActivity. With a token but
        // isDoublemint false, an upgrade tip opens MainActivity with new_main_todo 10. Otherwise
        // the list and toolbar are shown. In both tip states the list and top toolbar are hidden.
        if (TextUtils.isEmpty(token)) {
            rvList.setViewVisibility(R.id.tip_view, View.VISIBLE);
            rvList.setViewVisibility(R.id.widget_list, View.GONE);
            rvList.setViewVisibility(R.id.top_tool_layout, View.GONE);
            rvList.setTextViewText(R.id.tip, context.getString(R.string.warn_no_login));
            Intent loginIntent = new Intent(context, LaunchActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT, so every widget instance shares this one
            // login PendingIntent.
            PendingIntent loginPendingIntent = PendingIntent.getActivity(context, 0, loginIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rvList.setOnClickPendingIntent(R.id.tip_view, loginPendingIntent);
        } else if (!isDoublemint) {
            rvList.setViewVisibility(R.id.tip_view, View.VISIBLE);
            rvList.setViewVisibility(R.id.widget_list, View.GONE);
            rvList.setViewVisibility(R.id.top_tool_layout, View.GONE);
            rvList.setTextViewText(R.id.tip, context.getString(R.string.upgrade_vip_unlock_all));
            Intent vipIntent = new Intent(context, MainActivity.class);
            vipIntent.putExtra("new_main_todo", 10);
            PendingIntent vipPendingIntent = PendingIntent.getActivity(context, appWidgetId, vipIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rvList.setOnClickPendingIntent(R.id.tip_view, vipPendingIntent);
        } else {
            rvList.setViewVisibility(R.id.tip_view, View.GONE);
            rvList.setViewVisibility(R.id.widget_list, View.VISIBLE);
            rvList.setViewVisibility(R.id.top_tool_layout, View.VISIBLE);

            Intent todoListIntent = new Intent(context, MainActivity.class);
            // Tapping the toolbar area opens MainActivity with new_main_todo 11.
            todoListIntent.putExtra("new_main_todo", 11);
            PendingIntent todoListPendingIntent = PendingIntent.getActivity(context, appWidgetId, todoListIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rvList.setOnClickPendingIntent(R.id.top_tool_layout, todoListPendingIntent);

            Intent addTask = new Intent(context, WidgetQuickViewActivity.class);
            addTask.putExtra("widget_quick", WidgetQuickViewActivity.WIDGET_ADD);
            // Passes the day currently shown, so the quick view receives the day the user
            // navigated to.
            addTask.putExtra("selectDay", selectDay);
            PendingIntent addTaskPendingIntent = PendingIntent.getActivity(context, appWidgetId, addTask,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rvList.setOnClickPendingIntent(R.id.widget_add_task, addTaskPendingIntent);

            // 设置上一天的点击事件
            Intent preIntent = new Intent();
            preIntent.setClass(context, TodoListWidget.class);
            preIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            // 传递数据
            preIntent.setData(Uri.parse("todo:" + CLICK_ID_PRE));
            // Re-encoding the data as the whole intent's URI gives each button a distinct data
            // value. PendingIntent matching compares data, so the five broadcasts sharing request
            // code appWidgetId would otherwise collapse into one.
            preIntent.setData(Uri.parse(preIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Flags 0: if a matching PendingIntent already exists it is reused as is.
            PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, preIntent, 0);
            rvList.setOnClickPendingIntent(R.id.widget_day_pre, prePendingIntent);
            // 设置下一天的点击事件
            Intent nextIntent = new Intent();
            nextIntent.setClass(context, TodoListWidget.class);
            nextIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            nextIntent.setData(Uri.parse("todo:" + CLICK_ID_NEXT));
            nextIntent.setData(Uri.parse(nextIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextIntent, 0);
            rvList.setOnClickPendingIntent(R.id.widget_day_next, nextPendingIntent);

            // 设置今天的点击事件
            Intent toIntent = new Intent();
            toIntent.setClass(context, TodoListWidget.class);
            toIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            toIntent.setData(Uri.parse("todo:" + CLICK_ID_TODAY));
            toIntent.setData(Uri.parse(toIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent toPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, toIntent, 0);
            // Attached to widget_today_layout, the whole today area, rather than one icon.
            rvList.setOnClickPendingIntent(R.id.widget_today_layout, toPendingIntent);

            // 设置刷新按钮的点击事件
            Intent clickIntent = new Intent();
            clickIntent.setClass(context, TodoListWidget.class);
            clickIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            clickIntent.setData(Uri.parse("todo:" + CLICK_ID_REFRESH));
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // The refresh broadcast comes back to onReceive as button id 1, which rerenders the
            // widget, syncs with isRefresh true and shows a toast.
            PendingIntent pi = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, 0);
            rvList.setOnClickPendingIntent(R.id.widget_refresh, pi);

            Intent setIntent = new Intent(context, SetWidgetThemeActivity.class);
            // Opens SetWidgetThemeActivity, where the SharedPre theme values read above are set.
            PendingIntent setPI = PendingIntent.getActivity(context, appWidgetId, setIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rvList.setOnClickPendingIntent(R.id.widget_set, setPI);

            // 设置 ListView 的适配器
            Intent serviceIntent = new Intent(context, WidgetSetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Extras do not count in intent equality, so the intent-URI data makes the adapter
            // intent distinct per widget id. Without it, instances could share one adapter.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // widget_list is filled through WidgetSetService. updateAppWidgetList asks this
            // adapter to reload.
            rvList.setRemoteAdapter(R.id.widget_list, serviceIntent);
            // 设置 ListView 点击事件的 Intent
            Intent clickItemIntent = new Intent(context, TodoListWidget.class);
            clickItemIntent.setAction(CLICK_ITEM_ACTION);
            // Same data technique as the buttons, keeping each widget's item template distinct
            // under the same action.
            clickItemIntent.setData(Uri.parse(clickItemIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // 设置 ListView 项单击的 PendingIntent 模板
            PendingIntent itemIntent = PendingIntent.getBroadcast(context, appWidgetId, clickItemIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Row clicks combine with this template and arrive in onReceive as CLICK_ITEM_ACTION
            // with the row's extras.
            rvList.setPendingIntentTemplate(R.id.widget_list, itemIntent);
        }

        // Replaces the whole widget view for this id. Any view not set in this call falls back to
        // the layout's defaults.
        appWidgetManager.updateAppWidget(appWidgetId, rvList);
    }

    /**
     * 更新ListView的数据
     */
    static void updateAppWidgetList(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogHelper.i(TodoListWidget.class, "TodoListWidget updateAppWidgetList");
        // Asks the remote adapter of widget_list on each given id to reload its data, so rows
        // reflect the new selected day or completion state.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
    }

}
