/*
 * Drives the signed-in app through its to-do tab's secondary features, checking each result in the
 * local task database, on screen and, where it matters, on the server. Each test signs up a fresh
 * account, pushes tasks from a second device's session through the stub server, and only then
 * signs the app in, so the first sync brings those tasks down. The helpers `push`, `serverTasks`,
 * `tasks`, `task` and `count` read and write both sides of that sync, and `row` and `page` locate
 * on-screen views to act on. Tests wait on conditions rather than fixed delays and call
 * `AppDriver.settle` before making assertions that depend on sync having finished.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zallavan.todolist.acty.CompleteTaskActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.RecycleTaskActivity;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.DateSelectDialog;
import com.zallavan.todolist.widget.SearchTaskDialog;
import com.zallavan.todolist.widget.TaskDetailDialog;
import com.zallavan.todolist.widget.TodoBoxDialog;
import com.zallavan.todolist.widget.calendarview.CalendarView;
import com.zallavan.todolist.widget.calendarview.MonthView;

import backendstub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.List;

/** The to-do tab's other jobs: copy to a date, split, inbox, recent days, search, completed, recycle bin, move to today. */
@RunWith(AppTestRunner.class)
public class TodoTabListsAndMovesTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to step `today()` forwards and
     * backwards.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Null until `signUp` runs; `signIn` checks it so that a test can skip the explicit sign-up.
     */
    private String account;
    /** The account's session on a second device (userId, token). */
    private JSONObject second;
    /**
     * Counter behind each pushed task's `taskSort`; it starts at 0, so the first task pushed in a
     * test gets sort 1.
     */
    private int sorts;

    /**
     * Creates a new account under a name made unique by the base-36 nano time, signing up as the
     * desktop device whose returned data becomes `second`.
     */
    private void signUp() throws Exception {
        account = "tt" + Long.toString(System.nanoTime(), 36);
        second = AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "second-device", "deviceType", "desktop").getJSONObject("data");
    }

    /**
     * Expects the sign-in to land on `MainActivity`, accepts the welcome prompt, and settles so
     * the first sync has run before the test looks at lists.
     */
    private Activity signIn() throws Exception {
        if (account == null) {
            signUp();
        }
        Activity main = AppDriver.signIn(account, "pw1234");
        assertEquals(MainActivity.class, main.getClass());
        AppDriver.agreeWelcome();
        AppDriver.settle();
        return main;
    }

    /** A task as the second device pushes it. */
    private void push(String taskId, String content, long todoTime, String subtasks, Object... more) throws Exception {
        JSONObject t = new JSONObject();
        t.put("taskId", taskId);
        t.put("taskContent", content);
        t.put("todoTime", todoTime);
        t.put("standbyStr2", subtasks);
        for (int i = 0; i < more.length; i += 2) {
            t.put((String) more[i], more[i + 1]);
        }
        t.put("taskSort", ++sorts);
        t.put("updateLocalTime", System.currentTimeMillis());
        AppDriver.post("todoList/syncPushData", "userId", second.getString("userId"),
                "token", second.getString("token"), "tasksJson", "[" + t.toJSONString() + "]");
    }

    /**
     * Reads every task row stored for the user id that the app has saved in shared preferences,
     * including completed and deleting ones.
     */
    private static List<Task> tasks() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).taskDao()
                .queryAllTasks(SharedPre.instance().getInt("userId"));
    }

    /**
     * Returns the first task with exactly this content and day start that is not marked deleting,
     * so a copy on another day or a binned task does not match; returns null when none matches.
     */
    private static Task task(String content, long todoTime) {
        for (Task t : tasks()) {
            if (content.equals(t.getTaskContent()) && t.getTodoTime() == todoTime && !t.isDeleting()) {
                return t;
            }
        }
        return null;
    }

    /**
     * Counts tasks with this content that are not marked deleting, so a task moved to the recycle
     * bin no longer counts.
     */
    private static int count(String content) {
        int n = 0;
        for (Task t : tasks()) {
            n += content.equals(t.getTaskContent()) && !t.isDeleting() ? 1 : 0;
        }
        return n;
    }

    /** The tasks the server holds, as the second device reads them. */
    private List<JSONObject> serverTasks() throws Exception {
        // Asks for data from sync number 0 as a first sync, and the test treats the returned list
        // as everything the server holds for the account.
        JSONObject data = AppDriver.post("todoList/syncGetData", "userId", second.getString("userId"),
                "token", second.getString("token"), "syncNum", "0", "isFirst", "true").getJSONObject("data");
        return data.getJSONArray("list").toJavaList(JSONObject.class);
    }

    private static long today() {
        return DateUtil.getZeroTime(System.currentTimeMillis());
    }

    /** The row of the list that shows the text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // A list whose window has not been laid out yet is given a phone's size.
        int width = list.getWidth() > 0 ? list.getWidth() : 720;
        // Each position is scrolled to, then the list is measured and laid out by hand so a view
        // holder is bound for it even though no real frame passes; the first bound row whose texts
        // include the string wins, and null means no row shows it.
        int height = list.getHeight() > 0 ? list.getHeight() : 1280;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && AppDriver.texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * The main activity's day list, which has the id `recycler`.
     */
    private static View row(Activity main, String text) {
        return row((RecyclerView) main.findViewById(R.id.recycler), text);
    }

    /** The calendar page of the kind on screen. */
    private static View page(View root, Class<?> kind) {
        // Pages sit side by side in a scrolling parent, so the page whose left edge equals the
        // parent's horizontal scroll offset is the one shown.
        return TaskSteps.find(root, v -> kind.isInstance(v) && v.getLeft() == ((View) v.getParent()).getScrollX());
    }

    /**
     * Clicking the row's content area opens the detail dialog after a short delay; the wait ends
     * only once the dialog's title field holds this task's text, which proves it loaded the right
     * task.
     */
    private static TaskDetailDialog openedTaskDetail(Activity main, String content) {
        row(main, content).findViewById(R.id.task_layout2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TaskDetailDialog detail = AppDriver.dialog(TaskDetailDialog.class);
        waitFor(() -> content.equals(((TextView) detail.findViewById(R.id.task_content_input)).getText().toString()));
        return detail;
    }

    /**
     * The popup is not clicked through the UI: the latest `PopupMenu` is fetched from Robolectric
     * and its listener is called directly with the chosen item, then the main looper is idled so
     * the action runs.
     */
    private static void detailMenu(Dialog detail, int itemId) {
        detail.findViewById(R.id.task_more_op).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        AppDriver.idle();
    }

    /** A finger swipe across the view, from right to left. */
    private static void swipeLeft(View view) {
        // The finger goes down at 90% of the width, then moves 8% left every 16 ms for ten moves,
        // ending at 0.9 − 0.8 = 10%, where it lifts.
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    view.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        // The pager scrolls on while it is drawn.
        for (int i = 0; i < 60; i++) {
            // Sixty frames of 16 ms, about one second, each drawing the parent into a throwaway
            // bitmap so the fling can run to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View parent = (View) view.getParent();
            parent.draw(new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void detailMenuCopiesToADayPickedOnNextMonth() throws Exception {
        // Copies a today task through the detail menu's copy-to-date item, pages the date picker
        // to the next month and picks a day there.
        signUp();
        push("t_call", "Call mum", today(), "");
        Activity main = signIn();
        waitFor(() -> row(main, "Call mum") != null);
        detailMenu(openedTaskDetail(main, "Call mum"), R.id.item_copy_to_tomorrow);
        DateSelectDialog picker = AppDriver.dialog(DateSelectDialog.class);
        CalendarView calendar = picker.findViewById(R.id.calendarView);
        // The swipe is sent to the month view's parent, the pager, so that it scrolls to the next
        // page.
        View month = page(calendar, MonthView.class);
        swipeLeft((View) month.getParent());
        assertTrue(picker.isShowing());
        // The third row's first day, which is always of the month shown: next month.
        com.zallavan.todolist.widget.calendarview.Calendar day = calendar.getCurrentMonthCalendars().get(14);
        assertEquals(java.time.LocalDate.now().plusMonths(1).getMonthValue(), day.getMonth());
        long picked = day.getTimeInMillis();
        // The page is looked up again because the swipe has changed which month view is on screen.
        month = page(calendar, MonthView.class);
        // 1/14 of the width is the middle of the first of seven columns, and 5/12 of the height is
        // (2 + 0.5) / 6, the middle of the third of six rows, which is the cell read at index 14.
        AppDriver.tap(month, month.getWidth() / 14f, month.getHeight() * 5 / 12f);
        // The copy is found by its picked date, and the later check for a today task shows that
        // the original is still in place.
        waitFor(() -> task("Call mum", picked) != null);
        AppDriver.settle();
        assertFalse(picker.isShowing());
        assertNotNull(task("Call mum", today()));
    }

    @Test
    public void detailMenuSplitsOffTheOpenSubtasks_onBothDevices() throws Exception {
        signUp();
        // Subtasks are stored as "- [x]" for done or "- [ ]" for open entries joined by "[end] --
        // ", so here one is done and two are open.
        push("t_move", "Move house", today(), "- [x]boxes[end] -- [ ]van[end] -- [ ]keys");
        Activity main = signIn();
        waitFor(() -> row(main, "Move house") != null);
        detailMenu(openedTaskDetail(main, "Move house"), R.id.split_task_by_sub_com);
        // Splitting leaves two live tasks with the same title, so the count of non-deleting tasks
        // is the signal that it happened.
        waitFor(() -> count("Move house") == 2);
        AppDriver.settle();
        List<String> local = new java.util.ArrayList<>(), server = new java.util.ArrayList<>();
        for (Task t : tasks()) {
            local.add(t.getTaskContent() + ":" + t.getStandbyStr2());
        }
        for (JSONObject t : serverTasks()) {
            server.add(t.getString("taskContent") + ":" + t.getString("standbyStr2"));
        }
        // The same two rows must exist locally and on the server: the done subtask stays with one
        // task and the open ones move together to the other.
        for (List<String> holder : java.util.Arrays.asList(local, server)) {
            assertTrue(holder.contains("Move house:- [x]boxes"));
            assertTrue(holder.contains("Move house:- [ ]van[end] -- [ ]keys"));
        }
    }

    /**
     * Opens the navigation drawer from the title area and lets its one-second animation finish
     * before items in it are clicked.
     */
    private static void openDrawer(Activity main) {
        click(main, R.id.title_mode_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void inboxHoldsTheTasksWithNoDate() throws Exception {
        signUp();
        push("t_some", "Someday", 0, "");
        push("t_now", "Today thing", today(), "");
        Activity main = signIn();
        click(main, R.id.title_box);
        TodoBoxDialog box = AppDriver.dialog(TodoBoxDialog.class);
        waitFor(() -> AppDriver.texts(box.findViewById(R.id.recycler)).contains("Someday"));
        assertFalse(AppDriver.texts(box.findViewById(R.id.recycler)).contains("Today thing"));
    }

    @Test
    public void recentDaysListShowsTheComingDays() throws Exception {
        signUp();
        // Three days ahead, so it belongs in the recent-days list, which is `recycler2` rather
        // than the day list.
        push("t_soon", "Soon", today() + 3 * DAY, "");
        Activity main = signIn();
        openDrawer(main);
        click(main, R.id.drawer_recently);
        RecyclerView list = main.findViewById(R.id.recycler2);
        waitFor(() -> row(list, "Soon") != null);
    }

    @Test
    public void searchFindsTasksByAWordOfTheirTitle() throws Exception {
        signUp();
        // The older task is twenty days back, so the search must reach beyond today's list; the
        // today task does not contain the searched word and must not be listed.
        push("t_old", "Renew passport", today() - 20 * DAY, "");
        push("t_new", "Water plants", today(), "");
        Activity main = signIn();
        // The search entry is inside the first child of the to-do menu that
        // `TaskSteps.openTodoMenu` opens.
        TaskSteps.openTodoMenu(main).getChildAt(0).findViewById(R.id.first_item_search).performClick();
        AppDriver.idle();
        SearchTaskDialog search = AppDriver.dialog(SearchTaskDialog.class);
        ((TextView) search.findViewById(R.id.search_input)).setText("passport");
        RecyclerView results = search.findViewById(R.id.recycler);
        waitFor(() -> row(results, "Renew passport") != null);
        assertEquals(null, row(results, "Water plants"));
    }

    @Test
    public void completedListAndRecycleBin_whoseTaskIsRestoredToToday() throws Exception {
        signUp();
        // One task is pushed already complete and another already deleting, so each starts in its
        // own list.
        push("t_done", "Finished report", today(), "", "complete", true);
        push("t_bin", "Old errand", today() - DAY, "", "deleting", true);
        Activity main = signIn();
        openDrawer(main);
        click(main, R.id.completed_task_layout);
        // `AppDriver.next` returns the activity that the drawer click started.
        Activity completed = AppDriver.next(main);
        assertEquals(CompleteTaskActivity.class, completed.getClass());
        waitFor(() -> row((RecyclerView) completed.findViewById(R.id.recycler), "Finished report") != null);

        openDrawer(main);
        click(main, R.id.recycle_bin_layout);
        Activity bin = AppDriver.next(main);
        assertEquals(RecycleTaskActivity.class, bin.getClass());
        RecyclerView binList = bin.findViewById(R.id.recycler);
        waitFor(() -> row(binList, "Old errand") != null);
        row(binList, "Old errand").findViewById(R.id.box_move_today).performClick();
        // The restore is confirmed in two places: locally the task is live on today, and it has
        // gone from the bin's list.
        waitFor(() -> task("Old errand", today()) != null && row(binList, "Old errand") == null);
        click(bin, R.id.back);
        // Pausing and resuming the main screen makes it reload its day list, where the restored
        // task must now appear.
        AppDriver.pauseAndResume(main);
        AppDriver.settle();
        waitFor(() -> row(main, "Old errand") != null);
        boolean live = false;
        for (JSONObject t : serverTasks()) {
            // The server copy must also be undeleted and dated today, so the restore has been
            // uploaded.
            live |= "t_bin".equals(t.getString("taskId")) && !t.getBooleanValue("delete") && t.getLongValue("todoTime") == today();
        }
        assertTrue(live);
    }

    @Test
    public void yesterdaysUnfinishedTasksMoveToToday() throws Exception {
        signUp();
        // The guide is for accounts at least a day old.
        StubServer.shared().setCreateTime(second.getIntValue("userId"), System.currentTimeMillis() - 3 * DAY);
        // Nine hours past midnight, the time of day the reminder must keep when the task is moved.
        long nine = 9 * 3600 * 1000L;
        push("t_open", "Unfinished", today() - DAY, "", "reminderTime", today() - DAY + nine);
        // A completed task from yesterday is pushed too, and the later assertion that it stays on
        // yesterday shows that only unfinished tasks move.
        push("t_done", "Finished", today() - DAY, "", "complete", true);
        Activity main = signIn();
        waitFor(() -> main.findViewById(R.id.move_today_guide).getVisibility() == View.VISIBLE);
        // With one open task and one completed task, the guide's text is expected to mention a
        // count of 1.
        assertTrue(((TextView) main.findViewById(R.id.move_today_text)).getText().toString().contains("1"));
        click(main, R.id.move_today_btn_ok);
        // Confirming the guide moves the open task; the wait ends when it is found on today.
        waitFor(() -> task("Unfinished", today()) != null);
        AppDriver.settle();
        // The reminder keeps its time of day and moves to today with its task.
        assertEquals(today() + nine, task("Unfinished", today()).getReminderTime());
        assertNotNull(task("Finished", today() - DAY));
        waitFor(() -> row(main, "Unfinished") != null);
        boolean moved = false;
        // The server must hold both the new date and the shifted reminder for the moved task.
        for (JSONObject t : serverTasks()) {
            moved |= "t_open".equals(t.getString("taskId")) && t.getLongValue("todoTime") == today()
                    && t.getLongValue("reminderTime") == today() + nine;
        }
        assertTrue(moved);
    }

    @Test
    public void anAccountYoungerThanADayIsNotOfferedTheMove() throws Exception {
        signUp();
        // No creation time is set on the stub server here, so the account counts as created at
        // sign-up and the guide must stay hidden once sync has brought yesterday's task down.
        push("t_open", "Unfinished", today() - DAY, "");
        Activity main = signIn();
        waitFor(() -> task("Unfinished", today() - DAY) != null);
        AppDriver.settle();
        assertEquals(View.GONE, main.findViewById(R.id.move_today_guide).getVisibility());
    }
}
