/*
 * Exercises TaskDBManager against the app's Room database for a signed-in user 4242. Each test
 * adds tasks through addTask and reads them back through the same query calls the screens use.
 * Every manager call takes a Handler and answers with a Message. call wraps one call in a
 * main-looper Handler and waits for that Message, and list, add, byTaskId and dayList build on it.
 * The @Before step stores userId and token in SharedPre and resets the manager singleton, so it
 * must run before any db call. Dates come from day, which offsets today's zero time by whole days.
 */
package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.CalenderEvent;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.db.Tomato;
import com.zallavan.todolist.db.TomatoDao;
import com.zallavan.todolist.model.CalendarScheme;
import com.zallavan.todolist.model.RepeatGroup;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.calendarview.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The task database through TaskDBManager, as the screens call it, on the real Room database. */
@RunWith(AppTestRunner.class)
public class TaskDatabaseTest {
    /**
     * The user id every task and tomato here belongs to; rows of other ids stay out of the
     * queries.
     */
    private static final int USER = 4242;
    /**
     * One day in milliseconds, 86,400,000. Because DAY is a long, offset * DAY and i * DAY are
     * computed in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private TaskDBManager db;

    @Before
    public void signedIn() throws Exception {
        SharedPre.instance().setInt("userId", USER);
        SharedPre.instance().setString("token", "token-" + USER);
        // Clearing the static sTaskDBManager makes instance() below build a fresh manager for each
        // test.
        Field f = TaskDBManager.class.getDeclaredField("sTaskDBManager");
        f.setAccessible(true);
        f.set(null, null); // the manager holds the database of the process it was built in
        db = TaskDBManager.instance();
    }

    /** Runs one Handler-based call and returns the Message it delivers on the main looper. */
    private static Message call(Consumer<Handler> op) {
        // got is a one-slot array so that the anonymous Handler can write into it.
        Message[] got = new Message[1];
        op.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the
                // delivered Message once handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        });
        // If the operation delivers more than one Message, the one in got when the wait ends is
        // returned.
        AppDriver.waitFor(() -> got[0] != null);
        return got[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Consumer<Handler> op) {
        // The cast is unchecked; the caller's T must match the list the operation puts in obj.
        return (List<T>) call(op).obj;
    }

    private static long day(int offset) {
        // Today's zero time shifted by whole days: day(0) is today, day(1) is tomorrow and day(-2)
        // is two days ago.
        return DateUtil.getZeroTime(System.currentTimeMillis() + offset * DAY);
    }

    private String add(String content, long day, long reminder, String subtasks, int category) {
        // The delivered obj is taken as the new task's taskId. The description is always "about "
        // plus the content.
        return (String) call(h -> db.addTask(h, 0, content, "about " + content, day, reminder, 1, subtasks, category, null)).obj;
    }

    private Task byTaskId(String taskId) {
        return (Task) call(h -> db.queryTaskByTaskId(h, 0, taskId)).obj;
    }

    private List<Task> dayList(long day) {
        // Lists one day's tasks in the order the day view receives them; the later tests read that
        // order as the sort order.
        return list(h -> db.queryTasksBySelectDate(h, 0, day, false, 0));
    }

    private static List<String> contents(List<Task> tasks) {
        List<String> out = new ArrayList<>();
        for (Task t : tasks) out.add(t.getTaskContent());
        return out;
    }

    @Test
    public void addTaskWithReminderAndSubtasks_readsBackInDayListInSortOrderAndRecently() {
        // Two subtasks are packed into one string, which comes back in standbyStr2 and splits into
        // two entries again.
        String subtasks = SubtaskUtil.packageSubtasks(Arrays.asList(new SubTask(false, "milk"), new SubTask(true, "eggs")));
        long reminder = day(1) + 9 * 3600 * 1000L;
        String first = add("shop", day(1), reminder, subtasks, 0);
        add("cook", day(1), 0, null, 0);
        add("other day", day(2), 0, null, 0);

        List<Task> tomorrow = dayList(day(1));
        assertEquals(Arrays.asList("shop", "cook"), contents(tomorrow));
        Task shop = tomorrow.get(0);
        assertEquals(first, shop.getTaskId());
        assertEquals(USER, shop.getUserId());
        assertEquals(reminder, shop.getReminderTime());
        assertEquals("about shop", shop.getTaskDescribe());
        assertEquals(2, SubtaskUtil.splitSubtaskList(shop.getStandbyStr2()).size());
        // shop was added before cook, so it holds the smaller taskSort and comes first.
        assertTrue(shop.getTaskSort() < tomorrow.get(1).getTaskSort());

        // New tasks on top: the next one sorts before both.
        SharedPre.instance().setBoolean(SharedPre.SET_NEW_TASK_TOP, true);
        add("first thing", day(1), 0, null, 0);
        assertEquals(Arrays.asList("first thing", "shop", "cook"), contents(dayList(day(1))));

        // The recent list: open overdue tasks first, then the coming days, latest day and latest added first.
        add("late", day(-2), 0, null, 0);
        // recent holds all five tasks. late leads, and subList(1, 5) covers the other four.
        List<String> recent = contents(list(h -> db.queryTasksRecently(h, 1, false)));
        assertEquals("late", recent.get(0));
        assertEquals(Arrays.asList("other day", "first thing", "cook", "shop"), recent.subList(1, 5));
    }

    /**
     * Builds the seven calendar-view days from from onward. The month gets + 1 because
     * java.util.Calendar counts months from 0 while the view's Calendar is given months from 1.
     */
    private Map<String, Calendar> week(long from) {
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            java.util.Calendar c = new GregorianCalendar();
            c.setTimeInMillis(from + i * DAY);
            Calendar d = new Calendar();
            d.setYear(c.get(java.util.Calendar.YEAR));
            d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            days.add(d);
        }
        @SuppressWarnings("unchecked")
        Map<String, Calendar> map = (Map<String, Calendar>) call(h -> db.queryTasksCalendarByDate(h, 0, days, true, false)).obj;
        return map;
    }

    /**
     * Each value carries a JSON scheme; the first scheme whose day matches gives the percent. A
     * day without a scheme fails with its date in the message.
     */
    private static float percent(Map<String, Calendar> week, long day) {
        for (Calendar c : week.values()) {
            CalendarScheme s = JSON.parseObject(c.getScheme(), CalendarScheme.class);
            if (DateUtil.isSameDay(s.getDay(), day)) return s.getPercent();
        }
        throw new AssertionError("no day " + DateUtil.getDateStrYmd(day));
    }

    @Test
    public void completeAndUncomplete_followInCompletedListAndPerDayCounts() {
        String a = add("a", day(0), 0, null, 0);
        add("b", day(0), 0, null, 0);
        int id = byTaskId(a).getId();

        call(h -> db.updateIsCompleteById(h, 0, id, true));
        assertTrue(byTaskId(a).isComplete());
        assertEquals("update", byTaskId(a).getStatus());
        assertEquals(Arrays.asList("a"), contents(list(h -> db.queryCompleteTasks(h, 0))));
        Map<String, Calendar> w = week(day(-1));
        // With one of today's two tasks done, today reads 50. Tomorrow, with no tasks, reads -1.
        assertEquals(50f, percent(w, day(0)), 0.01f);
        assertEquals(-1f, percent(w, day(1)), 0.01f);
        // With completed tasks hidden, the day shows only b.
        SharedPre.instance().setBoolean("set_show_complete_task", false);
        assertEquals(Arrays.asList("b"), contents(dayList(day(0))));

        // Un-completing by taskId instead of by id also takes a out of the completed list, and
        // today drops to 0.
        call(h -> db.updateIsCompleteByTaskId(h, 0, a, false));
        assertTrue(list(h -> db.queryCompleteTasks(h, 0)).isEmpty());
        assertEquals(0f, percent(week(day(-1)), day(0)), 0.01f);

        // Ticking the last subtask completes the task; ticking one of several only stores them.
        call(h -> db.updateSubTask(h, 0, a, "- [x]x[end] -- [ ]y", false));
        assertFalse(byTaskId(a).isComplete());
        call(h -> db.updateSubTask(h, 0, a, "- [x]x[end] -- [x]y", true));
        assertTrue(byTaskId(a).isComplete());
        assertEquals("- [x]x[end] -- [x]y", byTaskId(a).getStandbyStr2());
    }

    @Test
    public void editContentMoveToAnotherDayAndReorderWithinADay() {
        String a = add("a", day(1), 0, null, 0);
        add("b", day(1), 0, null, 0);
        add("c", day(1), 0, null, 0);

        Task task = byTaskId(a);
        task.setTaskContent("a2");
        task.setTaskDescribe("new words");
        // obj holds 1 here, the count the update reports for the one task.
        assertEquals(1, call(h -> db.updateTask(h, 0, task, false)).obj);
        assertEquals("new words", byTaskId(a).getTaskDescribe());

        // Drag c to the top of the day: a sort below the first one.
        List<Task> before = dayList(day(1));
        Task c = before.get(2);
        // Half of the first task's sort places c above it. For example, a first sort of 1000 gives
        // c a sort of 500.
        call(h -> db.changeNewSort(h, 0, c, day(1), before.get(0).getTaskSort() / 2));
        assertEquals(Arrays.asList("c", "a2", "b"), contents(dayList(day(1))));

        // Drag b to another day.
        Task b = dayList(day(1)).get(2);
        // Moving b to day(3) with sort 100 takes it off day(1) and sets its status to update.
        call(h -> db.changeNewSort(h, 0, b, day(3), 100));
        assertEquals(Arrays.asList("c", "a2"), contents(dayList(day(1))));
        assertEquals(Arrays.asList("b"), contents(dayList(day(3))));
        assertEquals("update", byTaskId(b.getTaskId()).getStatus());
    }

    @Test
    public void deleteIsSoft_recycleBinListsIt_restoreBringsItBack() {
        String a = add("gone", day(0), 0, null, 0);
        add("stays", day(0), 0, null, 0);
        Task task = byTaskId(a);

        // deleteTask keeps the row. It drops out of the day list, the recent list and search, and
        // shows up in the recycle bin with status delete.
        call(h -> db.deleteTask(h, 0, task));
        assertEquals(Arrays.asList("stays"), contents(dayList(day(0))));
        assertFalse(contents(list(h -> db.queryTasksRecently(h, 0, false))).contains("gone"));
        assertTrue(contents(list(h -> db.searchTaskByLike(h, 0, "gone"))).isEmpty());
        List<Task> bin = list(h -> db.queryRecycleTasks(h, 0));
        assertEquals(Arrays.asList("gone"), contents(bin));
        assertEquals("delete", bin.get(0).getStatus());

        // The recycle bin restores as RecycleTaskActivity does.
        Task restored = bin.get(0);
        // Clearing the deleting flag and saving the task is enough to restore it; gone returns
        // ahead of stays, since it was added first.
        restored.setDeleting(false);
        call(h -> db.updateTask(h, 0, restored, false));
        assertTrue(list(h -> db.queryRecycleTasks(h, 0)).isEmpty());
        assertEquals(Arrays.asList("gone", "stays"), contents(dayList(day(0))));
    }

    @Test
    public void tasksInAListAndInTheInbox_moveATaskToAList() {
        add("inbox1", 0, 0, null, 0);
        String i2 = add("inbox2", 0, 0, null, 0);
        add("listed", 0, 0, null, 7);
        add("dated in list", day(1), 0, null, 7);
        add("dated", day(1), 0, null, 0);

        // The box lists the undated tasks of the list named by box_screen_categoryId: the inbox
        // before that key is set, list 7 after.
        assertEquals(Arrays.asList("inbox1", "inbox2"), contents(list(h -> db.queryTaskListInBox(h, 0))));
        // queryBoxTaskNum counts only undated inbox tasks. At 635 it reads 1, inbox1, even though
        // box_screen_categoryId is 7 by then.
        assertEquals(2, call(h -> db.queryBoxTaskNum(h, 0)).obj);
        SharedPre.instance().setInt("box_screen_categoryId", 7);
        assertEquals(Arrays.asList("listed"), contents(list(h -> db.queryTaskListInBox(h, 0))));

        // The recent list in the list's view mode holds only that list's tasks.
        SharedPre.instance().setInt("todo_view_mode_2020217", 3);
        SharedPre.instance().setInt(SharedPre.CATEGORY_LIST_MODE, 7);
        assertEquals(Arrays.asList("dated in list"), contents(list(h -> db.queryTasksRecently(h, 0, false))));

        Task move = byTaskId(i2);
        // standbyInt1 holds the task's list id, so moving inbox2 to list 7 takes it out of the
        // inbox count.
        move.setStandbyInt1(7);
        call(h -> db.updateTask(h, 0, move, false));
        assertEquals(Arrays.asList("inbox2", "listed"), contents(list(h -> db.queryTaskListInBox(h, 0))));
        assertEquals(1, call(h -> db.queryBoxTaskNum(h, 0)).obj);

        // Deleting list 7 moves its tasks to list 9.
        Message moved = call(h -> db.updateTasksCategoryId(h, 0, 7, 9));
        // Three tasks move: inbox2, listed and dated in list.
        assertEquals(3, moved.obj);
        SharedPre.instance().setInt("box_screen_categoryId", 9);
        assertEquals(Arrays.asList("inbox2", "listed"), contents(list(h -> db.queryTaskListInBox(h, 0))));
    }

    /**
     * Sets only freq and count. The tests below use freq 0 as daily, 1 as weekly, 2 as monthly and
     * 4 as Ebbinghaus.
     */
    private static RepeatRule rule(int freq, int count) {
        RepeatRule r = new RepeatRule();
        r.setFreq(freq);
        r.setCount(count);
        return r;
    }

    /**
     * Uses the addTask overload that takes a RepeatRule, then finds the created rows by searching
     * for content, so content must appear in no other task of the test.
     */
    private List<Task> addRepeat(String content, long day, long reminder, RepeatRule rule) {
        call(h -> db.addTask(h, 0, content, null, day, reminder, 1, rule, null, 0, null));
        return list(h -> db.searchTaskByLike(h, 0, content));
    }

    @Test
    public void dailyRepeat_rowsShareOneRepeatId_groupListsThem_editAndDeleteTheGroup() {
        long reminder = day(0) + 20 * 3600 * 1000L;
        List<Task> rows = addRepeat("walk", day(0), reminder, rule(0, 3));
        assertEquals(3, rows.size());
        String repeatId = rows.get(0).getStandbyStr1();
        // The shared repeatId has the form repeat_4242_ followed by more text.
        assertTrue(repeatId.startsWith("repeat_" + USER + "_"));
        for (int i = 0; i < 3; i++) {
            Task t = rows.get(2 - i); // newest day first
            assertEquals(repeatId, t.getStandbyStr1());
            assertEquals(day(i), t.getTodoTime());
            // Each row keeps the 20:00 reminder on its own day.
            assertEquals(day(i) + 20 * 3600 * 1000L, t.getReminderTime());
        }
        // single is a plain task, so the group list still has one entry.
        add("single", day(0), 0, null, 0);

        List<RepeatGroup> groups = list(h -> db.queryRepeatGroup(h, 0));
        assertEquals(1, groups.size());
        assertEquals(repeatId, groups.get(0).getRepeatId());
        assertEquals(3f, groups.get(0).getCount(), 0f);
        assertEquals(3, list(h -> db.queryRepeatTasks(h, 0, repeatId)).size());

        // The recent list shows set_repeat_task_show_max_num (2) of the group.
        assertEquals(2, contents(list(h -> db.queryTasksRecently(h, 0, false))).stream().filter("walk"::equals).count());

        // Edit the group from its first member, then complete one and delete only the open ones.
        Task edit = rows.get(2);
        edit.setTaskContent("run");
        // Editing through one member rewrites the whole group; obj reports 3 rows.
        assertEquals(3, call(h -> db.updateRepeatTasks(h, 0, edit, false, false)).obj);
        List<Task> group = list(h -> db.queryRepeatTasks(h, 0, repeatId));
        assertEquals(Arrays.asList("run", "run", "run"), contents(group));
        call(h -> db.updateIsCompleteById(h, 0, group.get(0).getId(), true));
        // Passing true deletes only the open rows: two go to the recycle bin, and the completed
        // one stays. queryRepeatGroup then returns no group.
        call(h -> db.deleteRepeatTasks(h, 0, repeatId, true));
        List<Task> left = list(h -> db.queryRepeatTasks(h, 0, repeatId));
        assertEquals(1, left.size());
        assertTrue(left.get(0).isComplete());
        assertEquals(2, list(h -> db.queryRecycleTasks(h, 0)).size());
        assertTrue(list(h -> db.queryRepeatGroup(h, 0)).isEmpty());

        // A single task made repeating is replaced by a new group from its day on.
        Task single = this.<Task>list(h -> db.searchTaskByLike(h, 0, "single")).get(0);
        // rule(0, 2) turns single into two rows that share a new repeatId, replacing the one plain
        // task, so the search now finds two.
        call(h -> db.updateTaskAndSetRepeat(h, 0, single, rule(0, 2), true));
        List<Task> made = list(h -> db.searchTaskByLike(h, 0, "single"));
        assertEquals(2, made.size());
        assertEquals(made.get(0).getStandbyStr1(), made.get(1).getStandbyStr1());
        assertEquals(1, list(h -> db.queryRepeatGroup(h, 0)).size());
    }

    @Test
    public void weeklyMonthlyAndEbbinghausRulesExpandIntoTheirDays() {
        // Weekly, Monday and Wednesday, 2 weeks: 4 rows, all on those weekdays within 14 days.
        RepeatRule weekly = rule(1, 2);
        weekly.setWeekly_mo(true);
        weekly.setWeekly_we(true);
        List<Task> w = addRepeat("gym", day(0), 0, weekly);
        assertEquals(4, w.size());
        for (Task t : w) {
            int wd = DateUtil.getWeek(t.getTodoTime());
            // DateUtil.getWeek gives 1 for Monday and 3 for Wednesday.
            assertTrue(wd == 1 || wd == 3);
            assertTrue(t.getTodoTime() < day(14));
        }

        // Monthly on the 31st from January: January, March, May.
        java.util.Calendar jan = new GregorianCalendar(2031, 0, 5);
        RepeatRule monthly = rule(2, 3);
        monthly.setMonthly_num(31);
        List<String> dates = new ArrayList<>();
        for (Task t : addRepeat("rent", jan.getTimeInMillis(), 0, monthly)) dates.add(DateUtil.getDateStrYmd(t.getTodoTime()));
        // February and April have no 31st and are skipped. The search returns the newest day
        // first.
        assertEquals(Arrays.asList("2031-05-31", "2031-03-31", "2031-01-31"), dates);

        // Ebbinghaus, 7 rows: day offsets 0, 1, 2, 4, 7, 15, 30.
        List<Long> offsets = new ArrayList<>();
        for (Task t : addRepeat("review", jan.getTimeInMillis(), 0, rule(4, 7))) {
            // Offsets are rounded to whole days, so an hour gained or lost to a daylight-saving
            // change still counts as a full day.
            offsets.add(Math.round((t.getTodoTime() - jan.getTimeInMillis()) / (double) DAY));
        }
        assertEquals(Arrays.asList(30L, 15L, 7L, 4L, 2L, 1L, 0L), offsets);
    }

    @Test
    public void searchFindsUndeletedTasksByText() {
        add("call the bank", day(0), 0, null, 0);
        add("Bank holiday", day(2), 0, null, 0);
        add("water plants", day(1), 0, null, 0);
        // The match ignores case, so "bank" finds "Bank holiday". The later day comes first.
        assertEquals(Arrays.asList("Bank holiday", "call the bank"), contents(list(h -> db.searchTaskByLike(h, 0, "bank"))));
        assertTrue(list(h -> db.searchTaskByLike(h, 0, "nothing")).isEmpty());
    }

    @Test
    public void tomatoRecordsReadBackByDayAndByStatusForSync() {
        TomatoDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).tomatoDao();
        long start = day(0) + 10 * 3600 * 1000L;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // As TomatoFragment creates and inserts a finished tomato.
            Tomato t = new Tomato();
            t.setUserId(USER);
            t.setTomatoId(Util.createTomatoId(USER));
            t.setStatus("add");
            // Tomatoes start half an hour apart and last 25 minutes. The third is moved back a
            // day, so today has two.
            t.setStartTime(start + i * 1800_000L - (i == 2 ? DAY : 0));
            t.setEndTime(t.getStartTime() + 1500_000L);
            t.setFocusDuration(1500);
            // The second tomato is not a focus one.
            t.setFocus(i != 1);
            assertTrue(dao.queryTomatoByTomatoId(USER, t.getTomatoId()).isEmpty());
            dao.insertTomato(t);
            assertEquals(1, dao.queryTomatoByTomatoId(USER, t.getTomatoId()).size());
            ids.add(t.getTomatoId());
        }
        assertEquals(2, dao.queryTomato(USER, DateUtil.getDateStrYmd(start)).size());
        // The result is 1, which matches the single focus tomato among today's two.
        assertEquals(1, dao.queryTomatoGetByDate(USER, DateUtil.getDateStrYmd(start)));
        // All three still have status add, so all need syncing.
        assertEquals(3, dao.queryNeedSyncTomato(USER).size());

        // Marking one as sync removes it from the need-sync list; another user's list is empty.
        dao.updateTomatoStatus(USER, ids.get(0), "sync");
        List<Tomato> left = dao.queryNeedSyncTomato(USER);
        assertEquals(2, left.size());
        assertFalse(ids.get(0).equals(left.get(0).getTomatoId()) || ids.get(0).equals(left.get(1).getTomatoId()));
        assertTrue(dao.queryNeedSyncTomato(USER + 1).isEmpty());
    }

    @Test
    public void databaseTestScreenAddsAndListsTasksThroughItsButtons() {
        android.app.Activity screen = Robolectric.buildActivity(com.zallavan.todolist.acty.DatabaseTestActivity.class).setup().get();
        // The DatabaseTestActivity buttons write for user 1. Of the two inserts, only insert_today
        // lands on today's date.
        AppDriver.click(screen, R.id.insert_today);
        AppDriver.click(screen, R.id.insert_random);
        AppDriver.click(screen, R.id.query_all);
        com.zallavan.todolist.db.TaskDao dao = AppDatabase.getInstance(screen).taskDao();
        List<Task> all = dao.queryAllTasks(1);
        assertEquals(2, all.size());
        assertEquals(1, dao.queryTasksByDate(1, DateUtil.getDateStrYmd(System.currentTimeMillis())).size());

        AppDriver.click(screen, R.id.update_first_content);
        // An empty input only toasts; after text is typed, the same button renames the task with
        // id 1.
        assertEquals("不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppDriver.type(screen, R.id.input, "renamed");
        AppDriver.click(screen, R.id.update_first_content);
        assertEquals("renamed", dao.queryTaskById(1, 1).get(0).getTaskContent());
    }

    private static Cursor event(String eventId) {
        // Reads title and dtstart of one event from the calendar provider. The cursor comes back
        // on its first row, or null when no event has that id.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"title", "dtstart"}, "_id = ?", new String[]{eventId}, null);
        return c.moveToFirst() ? c : null;
    }

    private static List<CalenderEvent> localEvents(String taskId) {
        // The app's own CalenderEvent rows for the task, which hold the event id and start time.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).calenderEventDao().queryEventByTaskId(USER, taskId);
    }

    @Test
    public void calendarReminderRowsAreAddedUpdatedAndDeletedWithTheirTask() {
        TaskSteps.calendarProvider();
        long reminder = day(2) + 9 * 3600 * 1000L;
        String taskId = add("dentist", day(2), reminder, null, 0);
        // The calendar event is written asynchronously, hence the wait.
        AppDriver.waitFor(() -> localEvents(taskId).size() == 1);
        String eventId = localEvents(taskId).get(0).getEventId();
        Cursor ev = event(eventId);
        assertNotNull(ev);
        assertEquals("dentist", ev.getString(0));
        assertEquals(reminder, ev.getLong(1));

        // A task without a reminder, or with a past one, gets no event.
        String none = add("no reminder", day(2), 0, null, 0);
        // past has a reminder at 1:00 yesterday.
        String past = add("past", day(-1), day(-1) + 3600_000L, null, 0);

        Task task = byTaskId(taskId);
        task.setTaskContent("dentist 10:00");
        task.setReminderTime(reminder + 3600_000L);
        // Saving with true rewrites the existing event in place: same id, new title and start
        // time.
        call(h -> db.updateTask(h, 0, task, true));
        AppDriver.waitFor(() -> event(eventId).getLong(1) == reminder + 3600_000L);
        assertEquals(reminder + 3600_000L, localEvents(taskId).get(0).getStartTime());
        ev = event(eventId);
        assertEquals("dentist 10:00", ev.getString(0));
        assertEquals(reminder + 3600_000L, ev.getLong(1));

        // Completing the task removes its reminder; un-completing adds a new one.
        call(h -> db.updateIsCompleteByTaskId(h, 0, taskId, true));
        AppDriver.waitFor(() -> event(eventId) == null);
        assertTrue(localEvents(taskId).isEmpty());
        call(h -> db.updateIsCompleteByTaskId(h, 0, taskId, false));
        AppDriver.waitFor(() -> localEvents(taskId).size() == 1);
        // Un-completing creates a new event, so its id is read again for the delete check.
        String again = localEvents(taskId).get(0).getEventId();

        // The soft delete also removes the task's event and its local row.
        call(h -> db.deleteTask(h, 0, byTaskId(taskId)));
        AppDriver.waitFor(() -> event(again) == null);
        assertTrue(localEvents(taskId).isEmpty());
        assertTrue(localEvents(none).isEmpty());
        assertTrue(localEvents(past).isEmpty());
    }
}
