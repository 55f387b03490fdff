/*
 * Checks the month tab of MainActivity end to end. Each test posts an account, a blue list and
 * tasks to the backend, signs in, waits for the first sync and opens the calendar tab. Results are
 * read in three ways: the scheme JSON that CalendarFragment attached to each day, what the month
 * page draws into a bitmap, and rows in AppDatabase. Taps hit cell centres computed from a 7 by 6
 * grid. The fixed xhdpi screen and native graphics make pixel positions and colours repeatable.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.geek.thread.GeekThreadPools;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zallavan.todolist.acty.CalendarFragment;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.SetMonthViewActivity;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.model.CalendarScheme;
import com.zallavan.todolist.model.MonthListTask;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.TaskDetailDialog;
import com.zallavan.todolist.widget.DateSelectDialog;
import com.zallavan.todolist.widget.AddTaskDialog;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.zallavan.todolist.widget.calendarview.CalendarView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The month-view tab and its settings, from the app's start. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class MonthTabTest {

    /** The zero time of a day of this month (monthOffset 0) or of another. */
    private static long day(int monthOffset, int day) {
        // Moving to day 1 before adding months keeps the step independent of today's day. For
        // example, on 31 January with offset 1 and day 3, the date goes to January 1, then
        // February 1, then February 3, and that day's zero time is returned.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, monthOffset);
        c.set(java.util.Calendar.DAY_OF_MONTH, day);
        return DateUtil.getZeroTime(c.getTimeInMillis());
    }

    /**
     * Signs up an account whose tasks (content, todoTime, snowAssess, complete, list index: 0 none,
     * 1 a blue list) another device synced, signs in through the login screen, opens the month tab.
     */
    private static Activity signInToMonthTab(Object... tasks) throws Exception {
        // The nanoTime-based name gives every call a different account on the shared server.
        String account = "mon" + Long.toString(System.nanoTime(), 36);
        JSONObject user = AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "other", "deviceType", "t").getJSONObject("data");
        String userId = user.getString("userId"), token = user.getString("token");
        // The list is created with colour #2040E0, which the drawing test expects as its blue, and
        // its id is kept for the tasks that belong to it.
        int listId = AppDriver.post("todoList/addCategoryList", "userId", userId, "token", token,
                "categoryName", "work", "categoryColor", "#2040E0").getJSONObject("data").getIntValue("categoryId");
        JSONArray list = new JSONArray();
        // Tasks come in groups of five values, so the argument count must be a multiple of five.
        // No arguments push an empty task array.
        for (int i = 0; i < tasks.length; i += 5) {
            JSONObject t = new JSONObject();
            t.put("taskId", account + i);
            t.put("taskContent", tasks[i]);
            t.put("todoTime", tasks[i + 1]);
            t.put("snowAssess", tasks[i + 2]);
            t.put("complete", tasks[i + 3]);
            // The fifth value is 0 or 1, so this stores 0 for no list or the list id itself; for
            // example, 1 × 7 gives 7 for list id 7.
            t.put("standbyInt1", (int) tasks[i + 4] * listId);
            // taskSort rises with argument order (0, 5, 10, and so on).
            t.put("taskSort", i);
            list.add(t);
        }
        // The tasks are pushed with the sign-up's token before this device signs in, so they can
        // only reach the app through its sync.
        AppDriver.post("todoList/syncPushData", "userId", userId, "token", token, "tasksJson", list.toJSONString());
        Activity main = AppDriver.signIn(account, "pw1234");
        assertEquals(MainActivity.class, main.getClass());
        // The to-do tab's first sync brings the tasks down.
        AppDriver.waitFor(() -> !Application.isSyncTask);
        click(main, R.id.tab_calendar);
        later();
        return main;
    }

    /** Lets the app's delayed posts run, as a second passes for the user, and its background work end. */
    private static void later() {
        // Advancing the looper's clock runs main-thread posts due within that second, which plain
        // idling would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle();
    }

    /** The month tab's view (the to-do tab has a calendar of its own). */
    private static View tab(Activity main) {
        // Searching by fragment type avoids the to-do tab's calendar. It throws if no
        // CalendarFragment is attached.
        for (androidx.fragment.app.Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no month tab");
    }

    private static CalendarView calendar(Activity main) {
        return tab(main).findViewById(R.id.calendarView);
    }

    /** The day's scheme that CalendarFragment handed the calendar, for a day of the shown month. */
    private static String scheme(Activity main, long dayTime) {
        for (Calendar c : calendar(main).getCurrentMonthCalendars()) {
            if (DateUtil.isSameDay(c.getTimeInMillis(), dayTime)) {
                // A day without a scheme gives null, and a day not on the shown page throws, so
                // callers must show its month first.
                return c.getScheme() == null ? null : c.getScheme().toString();
            }
        }
        throw new AssertionError("not on the page");
    }

    /** The task previews of a day's scheme. */
    private static List<String> previews(Activity main, long dayTime) {
        List<String> out = new ArrayList<>();
        String scheme = scheme(main, dayTime);
        // The scheme text is JSON of a CalendarScheme. A null scheme or a missing task list gives
        // an empty list, so an empty day equals Arrays.asList().
        CalendarScheme data = scheme == null ? null : JSON.parseObject(scheme, CalendarScheme.class);
        if (data != null && data.getTaskContentList() != null) {
            for (MonthListTask t : data.getTaskContentList()) {
                out.add(t.getTaskContent());
            }
        }
        return out;
    }

    /** The view of a class so named (or of a subclass) on screen: the shown page of a pager, or the week bar. */
    private static View find(View v, String name) {
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            // A match must also sit at its parent's scroll position and be VISIBLE, which in a
            // pager picks the page in view. Walking the superclasses lets a subclass match a
            // parent class's simple name.
            if (c.getSimpleName().equals(name) && v.getLeft() == ((View) v.getParent()).getScrollX() && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        // Otherwise searches the children depth first and returns the first match, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int cellIndex(Activity main, long dayTime) {
        List<Calendar> days = calendar(main).getCurrentMonthCalendars();
        int index = 0;
        // Cells are counted row by row from the page's first day. A day missing from the page runs
        // past the end and throws.
        while (!DateUtil.isSameDay(days.get(index).getTimeInMillis(), dayTime)) {
            index++;
        }
        return index;
    }

    /** Taps the cell of a day on the month page, as a finger does. */
    private static void tapDay(Activity main, long dayTime) {
        int index = cellIndex(main, dayTime);
        View page = find(calendar(main), "MonthView");
        // The column is index % 7 and the row is index / 7, tapped at the cell centre on a six-row
        // page. For example, index 9 is tapped at 2.5/7 of the width and 1.5/6 of the height.
        tap(page, (index % 7 + 0.5f) * page.getWidth() / 7, (index / 7 + 0.5f) * page.getHeight() / 6);
    }

    /** A finger's tap on a view. */
    private static void tap(View page, float x, float y) {
        AppDriver.tap(page, x, y);
        later();
    }

    /** What the month page draws in a day's cell. */
    private static Bitmap cell(Activity main, long dayTime) {
        View page = find(calendar(main), "TodoListMonthView");
        // The whole page is drawn into an ARGB bitmap and the cell is cut out with the same 7 by 6
        // grid. Integer division can leave a few pixels unused at the right and bottom.
        Bitmap all = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(all));
        int index = cellIndex(main, dayTime), w = page.getWidth() / 7, h = page.getHeight() / 6;
        return Bitmap.createBitmap(all, index % 7 * w, index / 7 * h, w, h);
    }

    /** The colour of the preview bar in a slot (0, 1, 2) of a cell, just inside its left end. */
    private static int bar(Bitmap cell, int slot) {
        // Treats the cell as 51dp wide. With a 102-pixel cell, dp is 2, so slot 1 is read at x 6
        // and y 106, from (39 + 13 + 1) × 2.
        float dp = cell.getWidth() / 51f;
        return cell.getPixel(Math.round(3 * dp), Math.round((39 + 13 * slot + 1) * dp));
    }

    private static Task dbTask(Activity main, long dayTime, String content) {
        int userId = SharedPre.instance().getInt("userId");
        // Reads the uncompleted and then the completed tasks of the signed-in user for the range
        // starting and ending on that day. Returns the first task whose content matches, or null.
        List<Task> tasks = AppDatabase.getInstance(main).taskDao().queryTasksThisMonthUnCom(userId, dayTime, dayTime);
        tasks.addAll(AppDatabase.getInstance(main).taskDao().queryTasksThisMonthCom(userId, dayTime, dayTime));
        for (Task t : tasks) {
            if (content.equals(t.getTaskContent())) {
                return t;
            }
        }
        return null;
    }

    /** The task database of a new process (the runner clears the database, not its manager). */
    @Before
    public void newProcess() throws Exception {
        // Reflection clears the static sTaskDBManager, so the next use builds a manager for the
        // fresh database instead of keeping the previous test's one.
        java.lang.reflect.Field f = TaskDBManager.class.getDeclaredField("sTaskDBManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the app's background work end before the runner clears the app for the next test. */
    @After
    public void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued on the pool the app uses for background work, and teardown waits
        // up to 15 seconds for it. The await result is not checked, so after a timeout teardown
        // carries on.
        GeekThreadPools.executeWithGeekThreadPool(done::countDown);
        done.await(15, TimeUnit.SECONDS);
    }

    /**
     * Three synced tasks, two on the 10th and one on the 3rd of next month, appear as previews.
     * The day list adds on the tapped day, the next month shows its own tasks, and btn_back
     * returns to today with the list closed.
     */
    @Test
    public void monthShowsTasksOfTheDatabase_dayListAddTodayAndOtherMonth() throws Exception {
        long d10 = day(0, 10), next3 = day(1, 3);
        Activity main = signInToMonthTab("buy milk", d10, 5, false, 0, "pay rent", d10, 9, true, 0, "dentist", next3, 0, false, 0);
        View tab = tab(main);
        AppDriver.waitFor(() -> previews(main, d10).size() == 2);
        assertEquals(Arrays.asList(), previews(main, day(0, 11)));

        // Tapping a day lists its tasks; the list's add button adds on that day.
        tapDay(main, d10);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.list_recycler).getVisibility());
        AppDriver.waitFor(() -> AppDriver.texts(tab.findViewById(R.id.list_recycler)).containsAll(Arrays.asList("buy milk", "pay rent")));
        tab.findViewById(R.id.btn_sure).performClick();
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("call mum");
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(tab.findViewById(R.id.list_recycler)).contains("call mum"));
        assertEquals(d10, dbTask(main, d10, "call mum").getTodoTime());

        // Back to the month, on to the next one, which shows its own tasks; "today" returns.
        tab.findViewById(R.id.back).performClick();
        AppDriver.waitFor(() -> previews(main, d10).contains("call mum"));
        calendar(main).scrollToNext(false);
        AppDriver.waitFor(() -> previews(main, next3).contains("dentist"));
        assertEquals(Arrays.asList(), previews(main, day(1, 10)));
        // btn_back is visible on the next month. Tapping it selects today and hides both itself
        // and the day list.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_back).getVisibility());
        tab.findViewById(R.id.btn_back).performClick();
        later();
        assertTrue(calendar(main).getSelectedCalendar().isCurrentDay());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.list_recycler).getVisibility());
        // Three previews: the two synced tasks plus "call mum".
        AppDriver.waitFor(() -> previews(main, d10).size() == 3);
    }

    /**
     * Tasks: on the 10th, one done and one open, both of priority 5 in the blue list; on the 12th,
     * four open tasks of priority 9.
     */
    @Test
    public void monthViewSettingsChangeWhatTheCellsDraw() throws Exception {
        long d10 = day(0, 10), d12 = day(0, 12);
        Activity main = signInToMonthTab("done", d10, 5, true, 1, "open", d10, 5, false, 1,
                "a", d12, 9, false, 1, "b", d12, 9, false, 1, "c", d12, 9, false, 1, "d", d12, 9, false, 1);
        AppDriver.waitFor(() -> previews(main, d10).size() == 2);
        // blue is the list colour #2040E0 with full alpha, because getPixel returns ARGB values.
        int orange = main.getColor(R.color.orange_3), red = main.getColor(R.color.red_3), blue = 0xff2040e0;
        // By priority: the two bars are orange. Four tasks in three slots: two bars and "+2".
        Bitmap before = cell(main, d10);
        assertEquals(orange, bar(before, 0));
        assertEquals(orange, bar(before, 1));
        // On the 12th, slot 1 is a red bar while slot 2 holds the overflow count instead of a bar.
        assertEquals(red, bar(cell(main, d12), 1));
        assertNotEquals(red, bar(cell(main, d12), 2));

        click(main, R.id.more);
        Activity settings = AppDriver.next(main);
        assertEquals(SetMonthViewActivity.class, settings.getClass());
        // These three clicks toggle colouring bars by list, showing a third task in the last slot
        // instead of the count, and striking through completed tasks.
        click(settings, R.id.set_rect_color);
        click(settings, R.id.set_last_show_surplus);
        click(settings, R.id.set_show_delete_line);
        settings.finish();
        // main is paused and resumed after the settings screen finishes, then later() lets the
        // redraw run.
        AppDriver.pauseAndResume(main);
        later();
        // By list colour; the third slot shows the third task instead of the count.
        Bitmap after = cell(main, d10);
        assertEquals(blue, bar(after, 0));
        assertEquals(blue, bar(cell(main, d12), 2));
        // The completed task's row changed by its strike-through alone.
        click(main, R.id.more);
        Activity settings2 = AppDriver.next(main);
        // Toggling the colour back leaves strike-through on, so the 10th's cell must now differ
        // from the first drawing.
        click(settings2, R.id.set_rect_color);
        Bitmap struck = cell(main, d10);
        assertFalse(struck.sameAs(before));

        // Showing only uncompleted tasks drops "done" from the 10th's scheme, leaving "open"
        // alone.
        click(settings2, R.id.set_only_show_uncom);
        settings2.finish();
        AppDriver.pauseAndResume(main);
        later();
        AppDriver.waitFor(() -> previews(main, d10).equals(Arrays.asList("open")));
    }

    /** The weekday of the first column and the week bar's first name, of the month tab and of the add dialog's date picker. */
    private static String firstColumns(Activity main) {
        View tab = tab(main);
        // The first cell's weekday comes from its time, and the week bar's first child holds the
        // first weekday's name.
        String out = calendar(main).getCurrentMonthCalendars().get(0).getTimeInMillis() + "";
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(out));
        out = c.get(java.util.Calendar.DAY_OF_WEEK) + " " + ((TextView) ((ViewGroup) find(tab, "WeekBar")).getChildAt(0)).getText();
        // The date picker of the tab's add dialog.
        tab.findViewById(R.id.btn_sure).performClick();
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        add.findViewById(R.id.todo_time_diy).performClick();
        Dialog picker = AppDriver.dialog(DateSelectDialog.class);
        CalendarView pickerCalendar = picker.findViewById(R.id.calendarView);
        c.setTimeInMillis(pickerCalendar.getCurrentMonthCalendars().get(0).getTimeInMillis());
        out += " / " + c.get(java.util.Calendar.DAY_OF_WEEK) + " " + ((TextView) ((ViewGroup) find(pickerCalendar, "WeekBar")).getChildAt(0)).getText();
        picker.dismiss();
        add.dismiss();
        return out;
    }

    /**
     * java.util.Calendar numbers Monday as 2 and Sunday as 1. Each expected string pairs that
     * number with the week bar's first name, for both the tab and the date picker, before and
     * after the week-start setting is toggled.
     */
    @Test
    public void weekStartsOnMondayOrSunday() throws Exception {
        long d10 = day(0, 10);
        Activity main = signInToMonthTab("buy milk", d10, 5, false, 0);
        AppDriver.waitFor(() -> previews(main, d10).size() == 1);
        tapDay(main, d10);
        assertEquals("2 一 / 2 一", firstColumns(main));

        // The week-start switch is reached through the me tab, basic settings and task settings.
        // main is resumed afterwards and the calendar tab reopened.
        click(main, R.id.tab_me);
        click(main, R.id.set_basic_layout);
        Activity set = AppDriver.next(main);
        click(set, R.id.set_task);
        Activity setTask = AppDriver.next(set);
        click(setTask, R.id.set_week_start_layout);
        setTask.finish();
        set.finish();
        AppDriver.pauseAndResume(main);
        click(main, R.id.tab_calendar);
        later();
        tapDay(main, d10);
        assertEquals("1 日 / 1 日", firstColumns(main));
    }

    /**
     * Tapping a row's sign_layout marks the task done in the database. Tapping its task_layout2
     * opens TaskDetailDialog showing the task's content.
     */
    @Test
    public void tickATaskDoneFromTheDayListAndOpenItsDetail() throws Exception {
        long d10 = day(0, 10);
        Activity main = signInToMonthTab("buy milk", d10, 5, false, 0);
        AppDriver.waitFor(() -> previews(main, d10).size() == 1);
        tapDay(main, d10);
        RecyclerView list = tab(main).findViewById(R.id.list_recycler);
        AppDriver.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        row.findViewById(R.id.sign_layout).performClick();
        later();
        AppDriver.waitFor(() -> dbTask(main, d10, "buy milk").isComplete());

        row.findViewById(R.id.task_layout2).performClick();
        later();
        Dialog detail = AppDriver.dialog(TaskDetailDialog.class);
        assertTrue(detail != null && detail.isShowing());
        assertEquals("buy milk", ((TextView) detail.findViewById(R.id.task_content_input)).getText().toString());
    }

    @Test
    public void titleAddShowsFromTheStart_andAddsOnTheTappedDay() throws Exception {
        long d11 = day(0, 11);
        Activity main = signInToMonthTab();
        View tab = tab(main);
        tapDay(main, d11);
        assertTrue(tab.findViewById(R.id.title_add).isShown());
        tab.findViewById(R.id.title_add).performClick();
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("water plants");
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> dbTask(main, d11, "water plants") != null);
        assertEquals(d11, dbTask(main, d11, "water plants").getTodoTime());
    }

    @Test
    public void emptyDayKeepsTheCalendar_yearPanelOpensAMonth() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Chooses another month of this year: January, or February when now is January. For
        // example, in May MONTH is 4, so offset is -4 and month is 0.
        int offset = now.get(java.util.Calendar.MONTH) == 0 ? 1 : -now.get(java.util.Calendar.MONTH);
        long other3 = day(offset, 3);
        Activity main = signInToMonthTab("tax return", other3, 5, false, 0);
        View tab = tab(main);
        tapDay(main, day(0, 11));
        // The 11th of this month has no tasks, so its list stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.list_recycler).getVisibility());

        // The title opens the year's months; a month opens on its page, its list closed.
        tab.findViewById(R.id.title).performClick();
        later();
        assertTrue(calendar(main).isYearSelectLayoutVisible());
        // While the year panel is open, the title reads the month_view text, two spaces, then the
        // current year.
        assertEquals(main.getString(R.string.month_view) + "  " + now.get(java.util.Calendar.YEAR), ((TextView) tab.findViewById(R.id.title)).getText().toString());
        View year = find(calendar(main), "YearView");
        int month = now.get(java.util.Calendar.MONTH) + offset;
        // YearView is treated as 3 columns by 4 rows. January is tapped at the centre of the first
        // cell, and February at 1.5/3 of the width in the first row.
        tap(year, (month % 3 + 0.5f) * year.getWidth() / 3, (month / 3 + 0.5f) * year.getHeight() / 4);
        // The chosen month's page shows its task, the year panel is closed, and btn_back is
        // visible because the page is not the current month.
        AppDriver.waitFor(() -> previews(main, other3).contains("tax return"));
        assertFalse(calendar(main).isYearSelectLayoutVisible());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_back).getVisibility());
    }
}
