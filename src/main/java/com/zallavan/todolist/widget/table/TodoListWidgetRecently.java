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
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.Calendar;

/**
 *
 * <p>最近日历的小部件</p>
 * */
public class TodoListWidgetRecently extends AppWidgetProvider {
    /**
     * Broadcast action that redraws all widgets through Util.updateAppWidget, with no sync.
     */
    private static final String ACTION_UPDATE_LIST = "com.zallavan.todolist.widget.recently.UPDATE_LIST";
    /**
     * Set on the list's PendingIntent template; each row's fill-in intent adds taskId, id,
     * isComplete and type, which onReceive reads.
     */
    private static final String CLICK_ITEM_ACTION = "com.zallavan.todolist.recently.click.item";
    private static final int CLICK_ID_REFRESH = 0x01;
    private static final int CLICK_ID_SET = 0x02;
    /**
     * Stored on each onReceive so syncStart, getWatchTaskList and their async callbacks have a
     * Context to use.
     */
    private Context context;
    /**
     * Created lazily on first need and reused by both the completion toggle and the watch query.
     */
    private TaskOperateManager taskOperateManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // others; the custom actions are checked afterwards.
        super.onReceive(context, intent);
        this.context = context;


        String action = intent.getAction();
        LogHelper.i(getClass(), "TodoListWidgetRecently onReceive action = "+action);

        if(ACTION_UPDATE_LIST.equals(action)){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Util.updateAppWidget(context, appWidgetManager);

        }else if(CLICK_ITEM_ACTION.equals(action)){//监听动态列表点击事件
            Bundle extras = intent.getExtras();
            // Defaults: an empty taskId, id 0 (sent to the system calendar below) and type -1,
            // which matches neither branch and so does nothing.
            String taskId = extras.getString("taskId","");
            int id = extras.getInt("id", 0);
            boolean isComplete = extras.getBoolean("isComplete");
            int type = extras.getInt("type", -1);
            LogHelper.i(TodoListWidgetRecently.class, "TodoListWidgetRecently onReceive type = "+type+"  taskId = "+taskId);
            // Rows with id above 0 open WidgetQuickViewActivity's detail mode in a new task, since
            // a broadcast receiver has no task of its own; other rows go to
            // Util.openSystemCalendar with the taskId.
            if(type == 1){//跳转查看侧滑界面
                if(id > 0){
                    Intent intentView = new Intent(context, WidgetQuickViewActivity.class);
                    intentView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentView.putExtra("widget_quick", WidgetQuickViewActivity.WIDGET_DETAIL);
                    intentView.putExtra("taskId", taskId);
                    context.startActivity(intentView);
                }else {
                    Util.openSystemCalendar(context, taskId);
                }

            }else if(type == 2){
                if(id > 0){
                    if(taskOperateManager == null){
                        taskOperateManager = new TaskOperateManager();
                    }
                    taskOperateManager.updateIsCompleteByTaskId(taskId, !isComplete, new TaskOperateManager.OnUpdateTaskComListener() {
                        @Override
                        public void updateCom() {
                            Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                            Application.tempNeedUpdateTaskList = true;
                            syncStart(false);
                        }
                    });

                    //日程完成清单声音
                    if(SharedPre.instance().getBooleanDefTrue("set_tool_voice_open") && !isComplete){
                        SoundUtils.playSignSound(context, R.raw.ok);
                    }
                }else {
                    Util.openSystemCalendar(context, taskId);
                }
            }

        }else if(intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            String url = intent.getData().getSchemeSpecificPart();
            if (CLICK_ID_REFRESH == Integer.parseInt(url)) {//跳转刷新
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                Util.updateAppWidget(context, appWidgetManager);
                // Passes true so a successful sync also shows "refreshed"; the "refreshing" toast
                // below is shown at once, before the sync finishes.
                syncStart(true);
                ToastHelper.show(context, R.string.refreshing);
            }
        }
    }

    /**查询待办事项列表并发送到手表*/
    private void getWatchTaskList(){
        // Runs only while HmDeviceManager reports it is in use; the send listener ignores every
        // outcome, so failures are silent.
        if(HmDeviceManager.isHmUsing()){
            if(taskOperateManager == null){
                taskOperateManager = new TaskOperateManager();
            }
            taskOperateManager.queryWatchTaskList(new TaskOperateManager.OnQueryHmTaskListListener() {
                @Override
                public void queryTasks(String taskData) {
                    HmDeviceManager.instance().sendMessage(context, taskData, new HmDeviceManager.OnSendMessageListener() {
                        @Override
                        public void onNoneDevice() {

                        }

                        @Override
                        public void onSendResult(int result) {

                        }

                        @Override
                        public void onSendProgress(long progress) {

                        }

                        @Override
                        public void onSendError(String error) {

                        }
                    });
                }
            });
        }
    }

    /**开启同步任务
     * @param isRefresh : true:来自小部件的刷新按钮*/
    private void syncStart(boolean isRefresh){
        // Returns without syncing when another sync is flagged as running or there is no network.
        // It also returns when "set_sync_all_web" is false and Wi-Fi is off; the setting counts as
        // true when unset, so by default any network is allowed.
        if(Application.isSyncTask){
            return;
        }
        if(!Util.isNetworkConnected(context)){
            return;
        }
        if(!SharedPre.instance().getBooleanDefTrue("set_sync_all_web") && !Util.isWifiConnected(context)){
            //非Wifi状态不同步云服务器行程与提醒
            return;
        }
        TaskSyncManager.instance().syncStart(context, new TaskSyncManager.OnSyncListener() {
            @Override
            public void start() {
                LogHelper.i(TodoListWidgetRecently.class, "TodoListWidgetRecently syncStart");
            }

            @Override
            public void syncGetDataSuccess() {

            }

            @Override
            public void firstSyncGetLargeData() {

            }

            @Override
            public void syncSuccess() {
                // True only for the refresh-button path, which already showed "refreshing".
                if(isRefresh){
                    ToastHelper.show(context, R.string.refreshed);
                }
                Util.updateAppWidget(context, AppWidgetManager.getInstance(context));
                Application.tempNeedUpdateTaskList = true;
                LogHelper.i(TodoListWidgetRecently.class, "TodoListWidgetRecently syncSuccess");

                // After a sync, the watch is pinged; when it is online with a status other than
                // 200 the task list is queried and sent to it, and status 200 does nothing.
                if(HmDeviceManager.isHmUsing()){
                    HmDeviceManager.instance().pingDevice(context, new HmDeviceManager.OnPingDeviceListener() {
                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void online(boolean online, int status) {
                            if(online){//在线
                                switch (status){
                                    case 200:
                                        break;
                                    default:
                                        getWatchTaskList();
                                        break;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void syncFailed() {

            }
        });
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Saves the current time under "widget_select_day" before each redraw.
        SharedPre.instance().setLong("widget_select_day", Calendar.getInstance().getTimeInMillis());
        updateAppWidget(context, appWidgetManager);
    }

    /**
     * Redraws every placed instance of this provider, then reloads their list rows in one call.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodoListWidgetRecently.class));
        for (int id : ids) {
            updateAppWidget(context, appWidgetManager, id);
        }
        // notifyAppWidgetViewDataChanged makes the list's RemoteViewsFactory run onDataSetChanged
        // and refetch its rows; the layout redraw alone does not refresh them.
        updateAppWidgetList(appWidgetManager, ids);
    }


    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        LogHelper.i(TodoListWidgetRecently.class, "TodoListWidgetRecently updateAppWidget id =  "+appWidgetId);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.todo_list_widget_recently);
        // These two values choose the layout below: no token shows a login tip, isDoublemint false
        // shows a different tip, otherwise the full list.
        String token = SharedPre.instance().getString("token");
        boolean pay = SharedPre.instance().getBoolean("isDoublemint");

        // The theme button shows unless "set_show_widget_theme" was stored as false.
        if(SharedPre.instance().getBooleanDefTrue("set_show_widget_theme")){
            remoteView.setViewVisibility(R.id.widget_set, View.VISIBLE);
        }else {
            remoteView.setViewVisibility(R.id.widget_set, View.GONE);
        }

        // Alpha settings are stored as percentages and scaled to 0–255: the default 100 gives 255
        // and the bottom default 60 gives (int)(0.6 × 255) = 153.
        int topColor = SharedPre.instance().getInt("widget_top_color", 0);
        int topAlphaProgress = SharedPre.instance().getInt("widget_top_alpha", 100);
        int topTextColor = SharedPre.instance().getInt("widget_top_text_icon_color", 1);
        int bottomColor = SharedPre.instance().getInt("widget_bottom_color", 1);
        int bottomAlphaProgress = SharedPre.instance().getInt("widget_bottom_alpha", 60);
        remoteView.setImageViewResource(R.id.widget_top, WidgetThemeUtil.getTopBackTypeColor(topColor));
        remoteView.setInt(R.id.widget_top, "setAlpha", (int) (topAlphaProgress/100f * 255));

        remoteView.setImageViewResource(R.id.widget_bottom, WidgetThemeUtil.getBottomBackTypeColor(bottomColor));
        remoteView.setInt(R.id.widget_bottom, "setAlpha", (int) (bottomAlphaProgress/100f * 255));

        // A top text/icon setting of 0 gives grey_6 and any other value gives white; the default 1
        // gives white.
        int iconColor = topTextColor == 0 ? R.color.grey_6 : R.color.white;
        remoteView.setTextColor(R.id.widget_title, context.getResources().getColor(iconColor));

        remoteView.setInt(R.id.widget_recently_icon, "setColorFilter", ContextCompat.getColor(context, iconColor));
        remoteView.setInt(R.id.widget_add_task, "setColorFilter", ContextCompat.getColor(context, iconColor));
        remoteView.setInt(R.id.widget_refresh, "setColorFilter", ContextCompat.getColor(context, iconColor));
        remoteView.setInt(R.id.widget_set, "setColorFilter", ContextCompat.getColor(context, iconColor));

        // The bottom tip text uses the opposite rule: 0 (the default) gives grey_6 and any nonzero
        // value gives white.
        int timeTextColor = SharedPre.instance().getInt("widget_bottom_text_color", 0) != 0 ? R.color.white :  R.color.grey_6;
        remoteView.setTextColor(R.id.tip, context.getResources().getColor(timeTextColor));

        // With no token, the list and toolbar are hidden and the whole tip area opens
        // LaunchActivity.
        if(TextUtils.isEmpty(token)){
            remoteView.setViewVisibility(R.id.tip_view, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_list, View.GONE);
            remoteView.setViewVisibility(R.id.top_tool_layout, View.GONE);
            remoteView.setTextViewText(R.id.tip, context.getString(R.string.warn_no_login));
            Intent intentLaunch = new Intent(context, LaunchActivity.class);
            remoteView.setOnClickPendingIntent(R.id.tip_view, PendingIntent.getActivity(context, 0, intentLaunch, PendingIntent.FLAG_UPDATE_CURRENT));

        }else if(!pay){
            remoteView.setViewVisibility(R.id.tip_view, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_list, View.GONE);
            remoteView.setViewVisibility(R.id.top_tool_layout, View.GONE);
            remoteView.setTextViewText(R.id.tip, context.getString(R.string.upgrade_vip_unlock_all));
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("new_main_todo", 10);
            remoteView.setOnClickPendingIntent(R.id.tip_view, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        }else
        {
            remoteView.setViewVisibility(R.id.tip_view, View.GONE);
            remoteView.setViewVisibility(R.id.widget_list, View.VISIBLE);
            remoteView.setViewVisibility(R.id.top_tool_layout, View.VISIBLE);
            //顶部栏点击事件
            Intent intentCalendar = new Intent(context, MainActivity.class);
            intentCalendar.putExtra("new_main_todo", 11);
            // Request code 1 keeps this PendingIntent apart from the one at request code 0 that
            // targets MainActivity with value 10; extras don't count in intent matching, so a
            // shared code would let FLAG_UPDATE_CURRENT overwrite one with the other.
            remoteView.setOnClickPendingIntent(R.id.top_tool_layout,
                    PendingIntent.getActivity(context, 1, intentCalendar, PendingIntent.FLAG_UPDATE_CURRENT));
            //跳转添加快速待办箭头图标跳转点击事件
            Intent intent = new Intent(context, WidgetQuickViewActivity.class);
            intent.putExtra("widget_quick", WidgetQuickViewActivity.WIDGET_ADD);
            remoteView.setOnClickPendingIntent(R.id.widget_add_task,
                    PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            //刷新图标跳转点击事件
            Intent refreshIntent = new Intent();
            refreshIntent.setClass(context, TodoListWidgetRecently.class);
            refreshIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            // The click id travels in the data URI so onReceive can tell which button sent the
            // broadcast.
            Uri data = Uri.parse("todo:"+ CLICK_ID_REFRESH);
            refreshIntent.setData(data);
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 3, refreshIntent,0);
            remoteView.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent);

            //设置主题入口
            Intent setIntent = new Intent(context, SetWidgetThemeActivity.class);
            PendingIntent setPendingIntent = PendingIntent.getActivity(context, 4, setIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.widget_set, setPendingIntent);


            Intent intentService = new Intent(context, WidgetRecentlySetService.class);
            intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Putting the intent's own URI form into its data makes intents for different widget
            // ids compare unequal. Extras are ignored in that comparison, so without this every
            // widget would share one list adapter.
            Uri setData = Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME));
            intentService.setData(setData);
            remoteView.setRemoteAdapter(R.id.widget_list, intentService);

            //条目点击事件
            Intent intentClick = new Intent(context, TodoListWidgetRecently.class);
            intentClick.setAction(CLICK_ITEM_ACTION);
            PendingIntent pendingClickIntent = PendingIntent.getBroadcast(context, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setPendingIntentTemplate(R.id.widget_list, pendingClickIntent);
        }

        // Replaces the widget's previous views with this fully rebuilt set, so every branch above
        // sets visibility for all three areas.
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    static void updateAppWidgetList(AppWidgetManager appWidgetManager, int[] ids){
        LogHelper.i(TodoListWidgetRecently.class, "TodoListWidgetRecently updateAppWidgetList");
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
    }

    /**
     * These lifecycle overrides only defer to the base class; no per-widget state is stored or
     * cleared here.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
