/*
 * Places the three widget providers with Robolectric's ShadowAppWidgetManager and drives them by
 * clicking inside their views. PROVIDERS and LAYOUTS are parallel arrays, so place(i) and every
 * later index (0 day list, 1 recent, 2 month) refer to the same widget. List rows come from
 * binding the provider's RemoteViewsService, turning the factory's RemoteViews into views, and
 * laying out the tree at a fixed size. Widget clicks end in started activities, which nextStarted
 * pops one at a time. signIn clears any earlier ones so only widget-triggered starts remain. The
 * shared state that tests check is held in SharedPre, the task database and StubServer.
 */
package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.internal.widget.IRemoteViewsFactory;
import com.zallavan.todolist.acty.LaunchActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.SetWidgetThemeActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.acty.WidgetQuickViewActivity;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.TaskDetailDialog;
import com.zallavan.todolist.widget.VipGuideDialog;
import com.zallavan.todolist.widget.table.TodoListWidget;
import com.zallavan.todolist.widget.table.TodoListWidgetConfigureActivity;
import com.zallavan.todolist.widget.table.TodoListWidgetMonth;
import com.zallavan.todolist.widget.table.TodoListWidgetRecently;
import com.zallavan.todolist.widget.table.WidgetRecentlySetService;
import com.zallavan.todolist.widget.table.WidgetSetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backendstub.StubServer;

/** The three home-screen widgets under Robolectric's widget host, their configure, quick-view and theme screens. */
@RunWith(AppTestRunner.class)
public class WidgetTest {
    /**
     * Milliseconds in one day, used to shift task dates and compute expected days.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final Class<?>[] PROVIDERS = {TodoListWidget.class, TodoListWidgetRecently.class, TodoListWidgetMonth.class};
    private static final int[] LAYOUTS = {R.layout.todo_list_widget, R.layout.todo_list_widget_recently, R.layout.todo_list_widget_month};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The shadow host that creates widgets and returns their inflated views.
     */
    private static ShadowAppWidgetManager host() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** Signs up an account (made VIP on the stand-in when asked), signs in through the login screen and opens the main screen. */
    private static String signIn(boolean vip) throws Exception {
        // Sets the member flag explicitly, true or false, so each test controls what the widgets
        // see for the new account.
        String account = "w" + Long.toString(System.nanoTime(), 36);
        AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234", "deviceId", "d", "deviceType", "t");
        StubServer.shared().setVip(StubServer.shared().userIdOf(account), vip);
        AppDriver.signIn(account, "pw1234");
        // Clears activities started during sign-in so that nextStarted only sees those launched by
        // widget clicks.
        shadowOf(app()).clearNextStartedActivities();
        return account;
    }

    /** Adds a task as the screens do (TaskDBManager on the worker thread) and returns its taskId. */
    private static String addTask(String content, long day) {
        // The task id arrives in the handler's msg.obj. The date passed is the start of the given
        // day from DateUtil.getZeroTime.
        String[] id = new String[1];
        TaskDBManager.instance().addTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message m) {
                id[0] = (String) m.obj;
            }
        }, 0, content, "", DateUtil.getZeroTime(day), 0, 1, null, 0, null);
        AppDriver.waitFor(() -> id[0] != null);
        return id[0];
    }

    @SuppressWarnings("unchecked")
    private static int place(int i) {
        // The raw Class cast satisfies createWidget's generic parameter for an entry of the
        // Class<?> array.
        int id = host().createWidget((Class) PROVIDERS[i], LAYOUTS[i]);
        AppDriver.waitFor(() -> { // the month widget draws when its query answers
            View v = host().getViewFor(id);
            // Any one of three states ends the wait: the tip shown (signed out or not a member), a
            // layout without a calendar (day and recent widgets), or a calendar that has rows.
            return v.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE
                    || v.findViewById(R.id.calendar) == null || ((ViewGroup) v.findViewById(R.id.calendar)).getChildCount() > 0;
        });
        return id;
    }

    private static View view(int widgetId) {
        View root = host().getViewFor(widgetId);
        // An exact 720 by 1100 measure and layout gives the tree real sizes. Without it, a
        // ListView creates no child rows and rows() returns an empty list.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1100);
        return root;
    }

    /** As the launcher's list adapter does: binds the widget's RemoteViewsService and puts its rows into the widget's list. */
    private static ListView list(int widgetId, Class<? extends RemoteViewsService> service) throws Exception {
        // onBind returns the factory's binder, and asInterface wraps it. onDataSetChanged must run
        // before getCount, or the factory has not loaded its tasks yet.
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(
                Robolectric.buildService(service).create().get().onBind(new Intent(app(), service)));
        factory.onDataSetChanged();
        List<RemoteViews> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(factory.getViewAt(i));
        }
        ListView list = host().getViewFor(widgetId).findViewById(R.id.widget_list);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int p) { return rows.get(p); }
            public long getItemId(int p) { return p; }
            // Each RemoteViews row is applied into the list, as a launcher would inflate it.
            public View getView(int p, View convert, ViewGroup parent) { return rows.get(p).apply(parent.getContext(), parent); }
        });
        // Lays out again so the list creates child views for the new adapter.
        view(widgetId);
        return list;
    }

    /** The i-th day cell of the month widget's first calendar row (row 0 names the week days). */
    private static View dayCell(int widgetId, int i) {
        // Child 0 of the calendar is the week-day header row, so child 1 is the first week.
        return ((ViewGroup) ((ViewGroup) view(widgetId).findViewById(R.id.calendar)).getChildAt(1)).getChildAt(i);
    }

    private static android.widget.ImageView background(View cell) {
        return cell.findViewById(R.id.background);
    }

    /**
     * Reads only the list's laid-out children, so it must follow list() or view().
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.task_content)).getText().toString());
        }
        return out;
    }

    private static void click(int widgetId, int viewId) {
        view(widgetId).findViewById(viewId).performClick();
        AppDriver.idle();
    }

    /**
     * Each call removes the intent it returns, so a second call sees the next start or null.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The same server read as in WatchTest, matched on taskId instead of content, and null when
     * the id is missing.
     */
    private static JSONObject serverTask(String account, String taskId) throws Exception {
        JSONObject user = AppDriver.post("todoList/loginByAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "other", "deviceType", "t").getJSONObject("data");
        for (Object t : AppDriver.post("todoList/syncGetData", "userId", user.getString("userId"), "token", user.getString("token"),
                "isFirst", "true", "syncNum", "0").getJSONObject("data").getJSONArray("list")) {
            if (taskId.equals(((JSONObject) t).getString("taskId"))) return (JSONObject) t;
        }
        return null;
    }

    @Test
    public void signedOutWidgetsAskToSignIn_nonMembersGetTheUpgradeTip() throws Exception {
        // Signed out, every widget shows only warn_no_login, and tapping it starts LaunchActivity.
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = place(i);
            assertEquals(Collections.singletonList(app().getString(R.string.warn_no_login)),
                    AppDriver.texts(view(ids[i]).findViewById(R.id.tip_view)));
            click(ids[i], R.id.tip_view);
            assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
        }

        signIn(false); // the main screen redraws the widgets
        Intent upgrade = null;
        for (int id : ids) {
            // Each widget redraws independently, so the upgrade text is awaited per widget before
            // its toolbar and tip are checked.
            AppDriver.waitFor(() -> AppDriver.texts(view(id)).contains(app().getString(R.string.upgrade_vip_unlock_all)));
            assertEquals(View.GONE, view(id).findViewById(R.id.top_tool_layout).getVisibility());
            click(id, R.id.tip_view);
            upgrade = nextStarted();
            assertEquals(MainActivity.class.getName(), upgrade.getComponent().getClassName());
            // Extra new_main_todo 10 makes MainActivity open the purchase screen right away, as
            // the next assertion shows.
            assertEquals(10, upgrade.getIntExtra("new_main_todo", 0));
        }
        Activity main = AppDriver.launch(upgrade);
        assertEquals(Vip3Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Placing one more widget: the configure screen only offers the upgrade and leaves it cancelled.
        Activity configure = AppDriver.launch(new Intent(app(), TodoListWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
        AppDriver.click(configure, R.id.btn);
        // A non-member gets RESULT_CANCELED, so the host would not keep the new widget. The
        // started activity carries new_main_todo 10.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertEquals(10, shadowOf(configure).getNextStartedActivity().getIntExtra("new_main_todo", 0));

        // Saving a widget theme opens the membership guide and keeps the screen.
        Activity theme = AppDriver.launch(new Intent(app(), SetWidgetThemeActivity.class));
        AppDriver.click(theme, R.id.widget_config_ok);
        assertTrue(AppDriver.dialog(VipGuideDialog.class).isShowing());
        assertFalse(theme.isFinishing());
    }

    @Test
    public void dayListWidget_listsPagesTicksOpensAndAddsTasks() throws Exception {
        String account = signIn(true);
        long now = System.currentTimeMillis();
        String milk = addTask("buy milk", now);
        int id = place(0);
        ListView list = list(id, WidgetSetService.class);
        assertEquals(Arrays.asList("buy milk"), rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());

        // Paging to the next day changes the title to that day and leaves an empty list, since the
        // only task is today.
        click(id, R.id.widget_day_next);
        assertEquals(DateUtil.getDateStrMd3(now + DAY), ((TextView) view(id).findViewById(R.id.widget_title)).getText());
        assertEquals(Collections.emptyList(), rows(list(id, WidgetSetService.class)));
        click(id, R.id.widget_add_task);
        Activity quick = AppDriver.launch(nextStarted());
        android.app.Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("call mom");
        add.findViewById(R.id.btn_sure).performClick();
        // The quick-view activity finishes when its dialog saves. The row appears later, so the
        // list is rebuilt until it shows the new task.
        AppDriver.waitFor(quick::isFinishing);
        // The screen closes with the dialog; the task is written in the background.
        AppDriver.waitFor(() -> {
            try {
                return rows(list(id, WidgetSetService.class)).equals(Arrays.asList("call mom"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // Back and forward returns to tomorrow, and widget_today_layout jumps to today.
        click(id, R.id.widget_day_pre);
        click(id, R.id.widget_day_next);
        click(id, R.id.widget_today_layout);
        assertEquals(DateUtil.getDateStrMd3(now), ((TextView) view(id).findViewById(R.id.widget_title)).getText());
        AppDriver.waitFor(() -> !com.zallavan.todolist.Application.isSyncTask); // a widget skips its sync while one runs
        list = list(id, WidgetSetService.class);
        // Ticking the first row must complete the task in the local database and then on the
        // server.
        list.getChildAt(0).findViewById(R.id.icon_check).performClick();
        AppDriver.waitFor(() -> TaskDBManager.instance().queryTasksBySelectDate2(now, true, 0).get(0).isComplete());
        AppDriver.waitFor(() -> {
            try {
                JSONObject t = serverTask(account, milk);
                return t != null && t.getBooleanValue("complete");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        list = list(id, WidgetSetService.class);
        // A row click starts WidgetQuickViewActivity in WIDGET_DETAIL mode, which opens
        // TaskDetailDialog for that task.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idle();
        Intent detail = nextStarted();
        assertEquals(WidgetQuickViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(WidgetQuickViewActivity.WIDGET_DETAIL, detail.getIntExtra("widget_quick", 0));
        AppDriver.launch(detail);
        AppDriver.waitFor(() -> AppDriver.dialog(TaskDetailDialog.class) != null
                && AppDriver.texts(AppDriver.dialog(TaskDetailDialog.class).getWindow().getDecorView()).contains("buy milk"));
    }

    @Test
    public void recentWidgetListsTheComingTasks() throws Exception {
        signIn(true);
        long now = System.currentTimeMillis();
        // The tasks at today and three days ahead appear in the asserted order. The task 60 days
        // ahead is left out of the list.
        addTask("in three days", now + 3 * DAY);
        addTask("today", now);
        addTask("in two months", now + 60 * DAY);
        int id = place(1);
        assertEquals(Arrays.asList("in three days", "today"), rows(list(id, WidgetRecentlySetService.class)));
    }

    @Test
    public void monthWidgetMarksDaysWithTasks_secondTapOnADayOpensTheApp() throws Exception {
        signIn(true);
        long today = DateUtil.getZeroTime(System.currentTimeMillis());
        addTask("dentist", today);
        int id = place(2);
        // One week (the widget's default height): today's cell lists its task.
        int todayCell = -1;
        // The default one-week row holds seven cells; the cell showing today_1 is today's.
        for (int i = 0; i < 7; i++) {
            if (AppDriver.texts(dayCell(id, i)).contains(app().getString(R.string.today_1))) todayCell = i;
        }
        assertEquals(Arrays.asList(app().getString(R.string.today_1), "dentist"), AppDriver.texts(dayCell(id, todayCell)));
        // Picks a neighbour of today: cell 1 when today is the first cell, otherwise cell 0.
        int other = todayCell == 0 ? 1 : 0;
        // A day without tasks shows only one text, its day number.
        assertEquals(1, AppDriver.texts(dayCell(id, other)).size());

        // The first tap on a day only selects it. Nothing starts, and widget_month_select_day
        // holds the start of that day.
        dayCell(id, other).findViewById(R.id.month_day_click).performClick();
        AppDriver.idle();
        assertNull(nextStarted());
        // For example, with today in cell 3 and other 0, the selected day is the start of the day
        // three days before today.
        long otherDay = DateUtil.getZeroTime(today + (other - todayCell) * DAY);
        assertEquals(otherDay, SharedPre.instance().getLong("widget_month_select_day"));
        // The redrawn week marks the chosen day in the list's text colour (dark grey list text: green).
        AppDriver.waitFor(() -> background(dayCell(id, other)).getColorFilter() != null);
        assertEquals(app().getColor(R.color.marrs_green_5),
                ((android.graphics.PorterDuffColorFilter) background(dayCell(id, other)).getColorFilter()).getColor());
        // Tapping the selected day again opens MainActivity with new_main_todo 14 and that day as
        // selectDay.
        dayCell(id, other).findViewById(R.id.month_day_click).performClick();
        AppDriver.idle();
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(14, open.getIntExtra("new_main_todo", 0));
        assertEquals(otherDay, open.getLongExtra("selectDay", 0));
    }

    @Test
    public void placingAWidgetRunsTheConfigureScreen_whichAcceptsOnlySignedInMembers() throws Exception {
        PackageManager pm = app().getPackageManager();
        for (Class<?> provider : PROVIDERS) {
            // Reads each provider's widget XML through its receiver metadata.
            Bundle meta = pm.getReceiverInfo(new ComponentName(app(), provider), PackageManager.GET_META_DATA).metaData;
            XmlResourceParser xml = app().getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            // Skips to the first start tag, the XML's root element, which holds the configure
            // attribute.
            while (xml.next() != XmlPullParser.START_TAG) {
            }
            assertEquals(TodoListWidgetConfigureActivity.class.getName(),
                    xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        }
        Intent place = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), TodoListWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);

        // Signed out, the configure screen finishes cancelled and sends the user to
        // LaunchActivity.
        Activity signedOut = AppDriver.launch(place);
        assertTrue(signedOut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signedOut).getResultCode());
        assertEquals(LaunchActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn(true);
        // Without an EXTRA_APPWIDGET_ID, even a member's configure screen returns RESULT_CANCELED.
        Activity noId = AppDriver.launch(new Intent(app(), TodoListWidgetConfigureActivity.class));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
        Activity member = AppDriver.launch(place);
        assertTrue(member.isFinishing());
        // A member gets RESULT_OK with widget id 7 echoed back, which the host needs to keep the
        // widget.
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        assertEquals(7, shadowOf(member).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void themeScreenRecoloursTheWidgets() throws Exception {
        signIn(true);
        int id = place(0);
        int mon = place(2);
        // The day widget's settings button starts the theme screen.
        click(id, R.id.widget_set);
        Activity theme = AppDriver.launch(nextStarted());
        assertEquals(SetWidgetThemeActivity.class, theme.getClass());
        AppDriver.click(theme, R.id.theme_recommend_2); // blue bar over a black list with white text
        AppDriver.click(theme, R.id.widget_config_ok);
        assertEquals(app().getString(R.string.saved_color), ShadowToast.getTextOfLatestToast());
        assertTrue(theme.isFinishing());

        int blue = app().getColor(R.color.classics_blue_5);
        // The day widget is recoloured at once. The month widget redraws later, so its colour is
        // awaited.
        assertEquals(blue, ((TextView) view(id).findViewById(R.id.widget_today_text)).getCurrentTextColor());
        AppDriver.waitFor(() -> ((TextView) view(mon).findViewById(R.id.widget_today_text)).getCurrentTextColor() == blue);
        // The bottom image's alpha is expected to be 153 out of 255.
        assertEquals(153, ((android.widget.ImageView) view(id).findViewById(R.id.widget_bottom)).getImageAlpha());
    }

    @Test
    public void themeScreenSwitchesHideCompletedTasksAndTheSettingsIcon() throws Exception {
        signIn(true);
        long now = System.currentTimeMillis();
        addTask("open", now);
        String done = addTask("done", now);
        Handler h = new Handler(Looper.getMainLooper());
        // Index 1 in the query is taken to be the second task added, "done", which is completed
        // before any widget is placed.
        TaskDBManager.instance().updateIsCompleteByTaskId(h, 0, done, true);
        AppDriver.waitFor(() -> TaskDBManager.instance().queryTasksBySelectDate2(now, true, 0).get(1).isComplete());
        int day = place(0);
        int recent = place(1);
        assertEquals(2, rows(list(day, WidgetSetService.class)).size());

        Activity theme = AppDriver.launch(new Intent(app(), SetWidgetThemeActivity.class));
        // Two switches: one hides completed tasks in both list widgets, the other hides their
        // widget_set icon.
        AppDriver.click(theme, R.id.set_show_complete_task_layout);
        AppDriver.click(theme, R.id.set_show_widget_theme);
        assertEquals(Arrays.asList("open"), rows(list(day, WidgetSetService.class)));
        assertEquals(Arrays.asList("open"), rows(list(recent, WidgetRecentlySetService.class)));
        assertEquals(View.GONE, view(day).findViewById(R.id.widget_set).getVisibility());
        assertEquals(View.GONE, view(recent).findViewById(R.id.widget_set).getVisibility());
    }

    @Test
    public void monthWidgetPagesByWeek_orByMonthWhenTall() throws Exception {
        signIn(true);
        long today = DateUtil.getZeroTime(System.currentTimeMillis());
        int id = place(2);
        click(id, R.id.widget_day_next);
        // In the default week mode, next moves the selected day to DateUtil.getFrontTime(today,
        // 7).
        AppDriver.waitFor(() -> SharedPre.instance().getLong("widget_month_select_day") == DateUtil.getFrontTime(today, 7));
        click(id, R.id.widget_today_layout);
        assertEquals(today, SharedPre.instance().getLong("widget_month_select_day"));

        Bundle tall = new Bundle();
        // A minimum height of 300 switches the month widget to whole-month paging. The broadcast
        // makes it redraw, and more than five calendar rows show the full month.
        tall.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
        AppWidgetManager.getInstance(app()).updateAppWidgetOptions(id, tall);
        app().sendBroadcast(new Intent("com.zallavan.todolist.widget.month.UPDATE_LIST"));
        AppDriver.waitFor(() -> ((ViewGroup) view(id).findViewById(R.id.calendar)).getChildCount() > 5);
        // In month mode, next selects the first day of the following month, and the title shows
        // that month as yyyy.M.
        click(id, R.id.widget_day_next);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.setTimeInMillis(DateUtil.getFrontMonthTimeDay1(today, 1));
        assertEquals(1, first.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(DateUtil.getZeroTime(first.getTimeInMillis()), SharedPre.instance().getLong("widget_month_select_day"));
        AppDriver.waitFor(() -> android.text.format.DateFormat.format("yyyy.M", first).toString()
                .equals(((TextView) view(id).findViewById(R.id.widget_title)).getText().toString()));
    }
}
