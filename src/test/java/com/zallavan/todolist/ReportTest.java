/*
 * Checks the report tab (Chart2Fragment), the home screen's workload line and the older
 * ChartActivity against data that a desktop client syncs to StubServer. signUp stores the
 * account's userId and token in fields that pushTask and pushFocus then use, so each test calls it
 * before pushing data; it can also make the account VIP and backdate its creation. Helpers find
 * the report fragment's view, click a header switch, wait until the RecyclerView has bound every
 * card, then read its texts and each chart's values, which charts reads by reflection. The 3000 dp
 * tall screen lets every card be laid out at once, which showReport waits for.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.zallavan.todolist.acty.Chart2Fragment;
import com.zallavan.todolist.acty.ChartActivity;
import com.zallavan.todolist.acty.BadgeActivity;
import com.zallavan.todolist.acty.SetSnowActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.acty.WebActivity;
import com.zallavan.todolist.widget.DateRangeSelectDialog;
import com.zallavan.todolist.widget.calendarview.MonthView;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backendstub.StubServer;

/** The report tab, the workload trend line and the older statistics page, from the app's start. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class ReportTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;

    /**
     * Set by signUp and used by every push helper afterwards.
     */
    private String userId, token;

    /** Signs up on a second device (the desktop client), whose token then syncs data as that client does. */
    private String signUp(boolean vip, int accountDays) throws Exception {
        // A nanoTime suffix in base 36 keeps each account name unique on the shared server.
        String account = "rep" + Long.toString(System.nanoTime(), 36);
        JSONObject u = AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "desk", "deviceType", "desktop").getJSONObject("data");
        userId = u.getString("userId");
        token = u.getString("token");
        if (vip) StubServer.shared().setVip(u.getIntValue("userId"), true);
        // accountDays * DAY is computed as a long, since DAY is long; 200 days is 17,280,000,000
        // ms, well past int range.
        StubServer.shared().setCreateTime(u.getIntValue("userId"), System.currentTimeMillis() - accountDays * DAY);
        return account;
    }

    /** Signs in through the app's login screen; returns the main screen. */
    private static Activity signIn(String account) {
        return AppDriver.signIn(account, "pw1234");
    }

    /** The desktop client syncs a task on the day `daysAgo`, at noon. */
    private void pushTask(String id, int daysAgo, boolean done) throws Exception {
        // Priority 5 is the default; the workload test uses 2 for high priority.
        pushTask(id, daysAgo, done, 5);
    }

    private void pushTask(String id, int daysAgo, boolean done, int priority) throws Exception {
        JSONObject t = new JSONObject();
        t.put("snowAssess", priority);
        t.put("taskId", id);
        t.put("taskContent", "task " + id);
        t.put("todoTime", noon(daysAgo));
        t.put("complete", done);
        // Each push syncs a one-element JSON array.
        AppDriver.post("todoList/syncPushData", "userId", userId, "token", token, "tasksJson", new JSONArray(List.of(t)).toJSONString());
    }

    /** The desktop client syncs a 25-minute focus session on the day `daysAgo`. */
    private void pushFocus(String id, int daysAgo) throws Exception {
        JSONObject t = new JSONObject();
        t.put("tomatoId", id);
        t.put("startTime", noon(daysAgo));
        // The session runs 25 * 60000 = 1,500,000 ms, while focusDuration is given in seconds
        // (1500).
        t.put("endTime", noon(daysAgo) + 25 * 60000);
        t.put("focusDuration", 25 * 60);
        t.put("isFocus", true);
        AppDriver.post("todoList/syncTomato", "userId", userId, "token", token, "tomatoJson", new JSONArray(List.of(t)).toJSONString());
    }

    /**
     * Only the hour is set, so minutes and seconds stay as they are now; the time is local, on the
     * day daysAgo before today.
     */
    private static long noon(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    /** The report tab's root view. */
    private static View report(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Returns the first report fragment found among the activity's fragments.
            if (f instanceof Chart2Fragment) return f.getView();
        }
        throw new AssertionError("no report tab");
    }

    /** Taps a view of the report list's header (the tab switch) and waits for the cards. */
    private static List<String> showReport(View report, int switchId) {
        RecyclerView list = report.findViewById(R.id.recycler);
        // A switchId of 0 clicks nothing and only waits for the current report; child 0 of the
        // list is the header row holding the switches.
        if (switchId != 0) list.getChildAt(0).findViewById(switchId).performClick();
        // Ready means loading is hidden, there is more than the header item, and every adapter
        // item has a bound child view.
        AppDriver.waitFor(() -> report.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && list.getAdapter().getItemCount() > 1 && list.getChildCount() == list.getAdapter().getItemCount());
        return AppDriver.texts(list);
    }

    /** The report tab of a fresh sign-in, on the task report. */
    private static View taskReport(Activity main) {
        click(main, R.id.tab_chart);
        click(main, R.id.start_analyse);
        View report = report(main);
        // The first wait covers the initial load; only then is the task report switch clicked.
        showReport(report, 0);
        showReport(report, R.id.report_switch_1);
        return report;
    }

    /** Picks a range from the report's date menu. */
    private static void pickRange(View report, int item) {
        // Opens the range menu; item is the index of the entry in that dialog.
        report.findViewById(R.id.date_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppDriver.idle();
    }

    /** Taps the report card that shows the text and returns the screen it starts. */
    private static Intent tapCard(Activity main, View report, String text) {
        RecyclerView list = report.findViewById(R.id.recycler);
        // Starts at 1 to skip the header, and clicks every card whose texts include the string.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        }
        // Null if no tap started an activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The values of each chart's first data set, in the order the charts are laid out. */
    private static List<List<Float>> charts(View root) {
        List<List<Float>> out = new ArrayList<>();
        // Walks the view tree depth first; mData is read by reflection, and a chart without data
        // adds nothing.
        if (root instanceof Chart) {
            ChartData<?> data;
            try {
                java.lang.reflect.Field f = Chart.class.getDeclaredField("mData");
                f.setAccessible(true);
                data = (ChartData<?>) f.get(root);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (data == null) return out;
            // Only the first data set of each chart is read, as its y values in entry order.
            com.github.mikephil.charting.data.DataSet<?> set = data.getDataSets().get(0);
            List<Float> v = new ArrayList<>();
            for (int i = 0; i < set.getEntryCount(); i++) v.add(set.getEntryForIndex(i).getY());
            out.add(v);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(charts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void reportTabShowsTheSyncedTasksAndFocus() throws Exception {
        Activity main = signIn(signUp(false, 0));
        pushTask("a", 1, true);
        pushTask("b", 1, false);
        pushTask("c", 3, true);
        pushFocus("f", 1);
        click(main, R.id.tab_chart);
        View report = report(main);
        // The data is synced before the tab opens, so the first load already includes it.
        click(main, R.id.start_analyse);

        List<String> yesterday = showReport(report, 0);
        // The first four texts are the header tabs.
        assertEquals(List.of("昨日", "任务", "番茄", "周报"), yesterday.subList(0, 4));
        // Yesterday has a done and b open, so 1 of 2 tasks and 50%; its one focus session gives 1
        // tomato and 25 minutes.
        assertEquals(List.of("昨日完成任务", "1", "共2个任务", "完成率50%", "昨日专注番茄", "1", "专注25分钟"),
                yesterday.subList(yesterday.indexOf("昨日完成任务"), yesterday.indexOf("专注25分钟") + 1));
        assertEquals(List.of(List.of(1f, 1f)), charts(report));

        List<String> tasks = showReport(report, R.id.report_switch_1);
        // a and c are done out of 3 tasks: 2/3 shows rounded as 67%.
        assertTrue(tasks.toString(), tasks.containsAll(List.of("完成任务", "2", "共3个任务", "完成率67%")));
        List<Float> trend = charts(report).get(0);
        assertEquals(8, trend.size());
        // With the last of the 8 points being today, index 6 is a's day one day ago and index 4 is
        // c's day three days ago.
        assertEquals(List.of(0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f), trend);

        List<String> tomato = showReport(report, R.id.report_switch_2);
        assertTrue(tomato.toString(), tomato.containsAll(List.of("专注番茄", "1", "共25分钟")));
        // Index 6, yesterday, carries the 25 focus minutes.
        assertEquals(25f, (float) charts(report).get(0).get(6), 0.01);

        List<String> week = showReport(report, R.id.report_switch_3);
        assertTrue(week.toString(), week.containsAll(List.of("本周完成任务", "2", "共3个任务", "本周专注番茄")));
    }

    @Test
    public void vipPastTheAccountAgeGetsTheYearReport() throws Exception {
        Activity main = signIn(signUp(true, 200));
        pushTask("old", 100, true);
        pushTask("new", 2, true);
        View report = taskReport(main);
        // The default range holds only the task from 2 days ago, so 1 of 1.
        assertTrue(AppDriver.texts(report).containsAll(List.of("完成任务", "1", "共1个任务")));

        // Menu item 4 sets a one-year range, which a VIP with a 200-day-old account may use.
        pickRange(report, 4);
        List<String> year = showReport(report, 0);
        assertEquals("最近 1 年", ((android.widget.TextView) report.findViewById(R.id.date_text)).getText().toString());
        // Both tasks fall in the year, and the range covers 366 days.
        assertTrue(year.toString(), year.containsAll(List.of("完成任务", "2", "共2个任务", "366天")));
        // Summing the trend rather than indexing it avoids depending on which point each task
        // lands on.
        assertEquals(2f, (float) charts(report).get(0).stream().mapToDouble(Float::doubleValue).sum(), 0.01);

        // A custom range: from the first of this month to today, tapped on the range calendar.
        pickRange(report, 5);
        // The range calendar is found among all shown dialogs by its class.
        Dialog range = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DateRangeSelectDialog).findFirst().get();
        Calendar c = Calendar.getInstance();
        tapDay(range, 1);
        tapDay(range, c.get(Calendar.DAY_OF_MONTH));
        range.findViewById(R.id.sure_select).performClick();
        List<String> custom = showReport(report, 0);
        assertEquals("自定义日期范围", ((android.widget.TextView) report.findViewById(R.id.date_text)).getText().toString());
        // From the 1st to today counts both ends, so on the 15th the report shows 15 days.
        assertTrue(custom.toString(), custom.contains(c.get(Calendar.DAY_OF_MONTH) + "天"));
    }

    /** Taps a day of this month on the shown page of a dialog's month calendar (Monday first, 56 dp rows). */
    private static void tapDay(Dialog dialog, int day) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, and (x + 5) % 7 maps Monday to 0 and Sunday to
        // 6; if a month starts on Wednesday, day 10 is cell 2 + 9 = 11, which is row 1, column 4.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day - 1;
        for (View v : views(dialog.getWindow().getDecorView())) {
            // The page on screen is the MonthView whose left edge equals its parent's scroll
            // offset.
            if (v instanceof MonthView && v.getLeft() == ((View) v.getParent()).getScrollX()) {
                // Cells are a seventh of the width wide and 56 dp high, converted to pixels with
                // the screen density.
                float w = v.getWidth() / 7f, h = 56 * v.getResources().getDisplayMetrics().density;
                float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 0.5f) * h;
                // A down and then an up at the cell centre, 10 ms apart, make a tap.
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no month page");
    }

    private static List<View> views(View root) {
        // Returns root and all its descendants in depth-first pre-order.
        List<View> out = new ArrayList<>(List.of(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void longerRangesNeedTheAccountAgeThenVip() throws Exception {
        Activity main = signIn(signUp(false, 20));
        View report = taskReport(main);

        // Menu item 2 needs an account at least 30 days old, so this 20-day account gets a warning
        // toast and no screen starts.
        pickRange(report, 2);
        assertEquals(main.getString(R.string.warn_account_registration_less_30_days), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Menu item 1 leads a non-VIP to the membership screen with rechargeFrom 23, and the shown
        // range stays at 7 days.
        pickRange(report, 1);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(Vip3Activity.class.getName(), vip.getComponent().getClassName());
        assertEquals(23, vip.getIntExtra("rechargeFrom", 0));
        assertEquals("最近 7 天", ((android.widget.TextView) report.findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void reportCardsJumpWhereTheySay() throws Exception {
        Activity main = signIn(signUp(false, 0));
        // A task done today gives the snow point shown on the weekly card.
        pushTask("a", 0, true);
        click(main, R.id.tab_chart);
        click(main, R.id.start_analyse);
        View report = report(main);
        showReport(report, 0);
        Intent vip = tapCard(main, report, "开通会员，查看更长时间范围的数据报告");
        assertEquals(Vip3Activity.class.getName(), vip.getComponent().getClassName());
        assertEquals(22, vip.getIntExtra("rechargeFrom", 0));

        showReport(report, R.id.report_switch_2);
        assertEquals(WebActivity.class.getName(), tapCard(main, report, "开始一个番茄，专注25分钟").getComponent().getClassName());
        // The tomato card passes its article URL through the static Application.tempWebUrl rather
        // than through the intent.
        assertEquals(StubServer.shared().baseUrl() + "school/1", Application.tempWebUrl);

        showReport(report, R.id.report_switch_3);
        assertEquals(SetSnowActivity.class.getName(), tapCard(main, report, "本周共获得1片雪花").getComponent().getClassName());
        assertEquals(BadgeActivity.class.getName(), tapCard(main, report, "已获得0枚徽章").getComponent().getClassName());
    }

    @Test
    public void workloadLineFollowsTheDayCountsAndATapSelectsTheDay() throws Exception {
        // A day of this week (Monday first) other than today: two high-priority tasks done there.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, day = today == 0 ? 1 : 0;
        String account = signUp(false, 0);
        pushTask("high1", today - day, true, 2);
        pushTask("high2", today - day, true, 2);
        pushTask("middle", today - day, true, 5);
        // An open task due today: it is left out of the line but shown in today's list.
        pushTask("open", 0, false, 2);
        Activity main = signIn(account);
        View line = main.findViewById(R.id.line_chart);
        // Three tasks are done on that day, but the middle-priority one is not counted, so the
        // point is 2.
        List<Float> expected = new ArrayList<>(List.of(0f, 0f, 0f, 0f, 0f, 0f, 0f));
        expected.set(day, 2f);
        AppDriver.waitFor(() -> line.getVisibility() == View.VISIBLE && List.of(expected).equals(charts(line)));
        assertTrue(AppDriver.texts(main).contains("task open"));

        // The screen is drawn (as on a device before any tap), then the day's point is tapped.
        LineChart chart = line.findViewById(R.id.chart);
        // Drawing once into a bitmap sets up the chart's viewport, which valueToPixelX needs
        // before the tap can be placed.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // x is the pixel column of the day's point; y is the chart's vertical middle.
        float x = chart.getViewPortHandler().valueToPixelX(day), y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Selecting the day lists its three tasks and hides today's open one.
        AppDriver.waitFor(() -> AppDriver.texts(main).containsAll(List.of("task high1", "task high2", "task middle")));
        assertFalse(AppDriver.texts(main).contains("task open"));
    }

    @Test
    public void olderStatisticsPageShowsTheSameFigures() throws Exception {
        Activity main = signIn(signUp(false, 0));
        pushTask("a", 1, true);
        pushTask("b", 1, false);
        pushTask("c", 3, true);
        pushFocus("f", 1);
        // The older statistics page is started directly with an intent, not through a tab.
        Activity page = AppDriver.launch(new Intent(main, ChartActivity.class));
        AppDriver.waitFor(() -> page.findViewById(R.id.chart_layout).getVisibility() == View.VISIBLE);
        // Runs main-thread work scheduled up to three seconds ahead before the figures are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("2", "1", "3"), List.of(text(page, R.id.chart_rect_1_num), text(page, R.id.chart_rect_2_num),
                text(page, R.id.chart_rect_3_num)));
        // Two done out of three tasks, shown to one decimal as 66.7%.
        assertEquals("66.7%", text(page, R.id.chart_rect_4_num));
        // With the last of 7 points being today, index 5 is one day ago and index 3 three days
        // ago.
        assertEquals(List.of(List.of(0f, 0f, 0f, 1f, 0f, 1f, 0f)), charts(page.findViewById(R.id.com_task_chart)));
        assertEquals(List.of(List.of(0f, 0f, 0f, 0f, 0f, 1f, 0f)), charts(page.findViewById(R.id.foc_tomato_chart)));

        // A non-member sees the guide over the page; it leads to the membership screen.
        click(page, R.id.none_vip_guide);
        Intent vip = shadowOf(page).getNextStartedActivity();
        assertEquals(Vip3Activity.class.getName(), vip.getComponent().getClassName());
        // This guide opens the membership screen with rechargeFrom 1.
        assertEquals(1, vip.getIntExtra("rechargeFrom", 0));
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
