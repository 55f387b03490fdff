/*
 * Exercises the main screen's to-do tab end to end: picking days on the week calendar, adding
 * tasks with dates, reminders, priority and subtasks, ticking, editing, copying, deleting,
 * dragging, syncing with a second device, and being signed out from elsewhere. Before each test,
 * reflection clears the singleton instances of the task database manager and sync manager, so
 * every test gets new ones bound to its own database. Tasks enter either through the add dialog or
 * through a second device's session pushing them to the stub server ahead of sign-in. Results are
 * checked in the local database through `tasks`, `task` and `count`, in the day list through `row`
 * and `dayList`, and on the server through `serverTasks`.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.TodoWeekView;
import com.zallavan.todolist.widget.VipGuideDialog;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.zallavan.todolist.widget.calendarview.CalendarView;

import android.content.DialogInterface;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.PopupMenu;

import com.zallavan.todolist.widget.AddTaskDialog;
import com.zallavan.todolist.widget.TaskDetailDialog;

import org.junit.Before;
import org.junit.Test;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.service.TaskSyncManager;
import com.zallavan.todolist.acty.LaunchActivity;
import com.zallavan.todolist.widget.MultiPlatformGuideDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen's to-do tab, from sign-in through the login screen. */
@RunWith(AppTestRunner.class)
public class TodoTabTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private String account;
    /** The account's session on a second device (userId, token). */
    private JSONObject second;
    /**
     * Gives each task pushed in a test a rising sort value, starting at 1.
     */
    private int sorts;

    /** The task database and sync singletons hold the previous test's database, as a new process would not. */
    @Before
    public void freshProcess() throws Exception {
        // Every static field whose type is the class itself, that is, each class's held singleton,
        // is set to null so it is built again on next use.
        for (Class<?> c : new Class<?>[]{TaskDBManager.class, TaskSyncManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private void signUp() throws Exception {
        // Account names get the prefix "td" and the nano time in base 36, so every test signs up a
        // different account.
        account = "td" + Long.toString(System.nanoTime(), 36);
        second = AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "second-device", "deviceType", "desktop").getJSONObject("data");
    }

    /**
     * When no account exists yet, one is created first, which is why several tests call this
     * without `signUp`.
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
    private JSONObject push(String taskId, String content, long todoTime, String subtasks) throws Exception {
        JSONObject t = new JSONObject();
        t.put("taskId", taskId);
        t.put("taskContent", content);
        t.put("todoTime", todoTime);
        t.put("standbyStr2", subtasks);
        t.put("taskSort", ++sorts);
        t.put("updateLocalTime", System.currentTimeMillis());
        return AppDriver.post("todoList/syncPushData", "userId", second.getString("userId"),
                "token", second.getString("token"), "tasksJson", "[" + t.toJSONString() + "]");
    }

    /** The tasks the server holds, as the second device reads them. */
    private List<JSONObject> serverTasks() throws Exception {
        JSONObject data = AppDriver.post("todoList/syncGetData", "userId", second.getString("userId"),
                "token", second.getString("token"), "syncNum", "0", "isFirst", "true").getJSONObject("data");
        return data.getJSONArray("list").toJavaList(JSONObject.class);
    }

    /**
     * All tasks stored for the signed-in user id, whatever their state.
     */
    private static List<Task> tasks() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).taskDao()
                .queryAllTasks(SharedPre.instance().getInt("userId"));
    }

    /**
     * Matches on content only, returning the first such task or null, deleting or not; `count` is
     * used when deleted copies must be left out.
     */
    private static Task task(String content) {
        for (Task t : tasks()) {
            if (content.equals(t.getTaskContent())) {
                return t;
            }
        }
        return null;
    }

    private static long today() {
        return DateUtil.getZeroTime(System.currentTimeMillis());
    }

    /** The row of the day list that shows the text, scrolled into view. */
    private static View row(Activity main, String text) {
        RecyclerView list = main.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && AppDriver.texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Every text shown inside the day list, as `AppDriver.texts` gathers it.
     */
    private static List<String> dayList(Activity main) {
        return AppDriver.texts(main.findViewById(R.id.recycler));
    }

    /** The calendar page of the kind on screen. */
    private static View page(View root, Class<?> kind) {
        // Among views of the given kind, picks the one whose left edge equals its parent's scroll
        // offset, which is the page currently shown.
        return TaskSteps.find(root, v -> kind.isInstance(v) && v.getLeft() == ((View) v.getParent()).getScrollX());
    }

    @Test
    public void dayListFollowsTheDayPickedOnTheWeekCalendar_withDayMarks() throws Exception {
        signUp();
        // Another day of this week (the week starts on Monday).
        int todayIndex = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        // Any day but Sunday takes the next day, and Sunday takes Saturday, so the other day
        // always falls in the same week.
        int otherIndex = todayIndex < 6 ? todayIndex + 1 : todayIndex - 1;
        // Example: on a Wednesday, index 2 becomes 3 and the dentist task is dated today + 1 day.
        long other = today() + (otherIndex - todayIndex) * DAY;
        push("t_dentist", "Dentist", other, "");
        Activity main = signIn();
        CalendarView calendar = main.findViewById(R.id.calendarView);
        assertTrue(calendar.getSelectedCalendar().isCurrentDay());
        assertFalse(dayList(main).contains("Dentist"));
        List<Calendar> week = calendar.getCurrentWeekCalendars();
        assertEquals(7, week.size());
        // The week cell for the other day carries a scheme, the mark that a task falls on it,
        // before that day is picked.
        assertNotNull(week.get(otherIndex).getScheme());

        View page = page(calendar, TodoWeekView.class);
        // Taps the middle of the other day's column: the page is split into seven equal columns
        // and the tap lands at (index + 0.5) sevenths of its width.
        AppDriver.tap(page, page.getWidth() / 7f * (otherIndex + 0.5f), page.getHeight() / 2f);
        waitFor(() -> dayList(main).contains("Dentist"));
        assertEquals(DateUtil.getZeroTime(other), calendar.getSelectedCalendar().getTimeInMillis());
    }

    @Test
    public void addTaskWithDateReminderAndSubtasks() throws Exception {
        Activity main = signIn();
        // Calendar read and write permissions are granted before the add dialog opens, so setting
        // a reminder is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("Buy milk");
        ((TextView) add.findViewById(R.id.task_describe_input)).setText("two litres");
        add.findViewById(R.id.todo_time_tomorrow).performClick();
        add.findViewById(R.id.unfold_more).performClick();
        add.findViewById(R.id.task_reminder).performClick();
        Dialog picker = AppDriver.dialog(com.zallavan.todolist.widget.timepicker.LinearTimePickerDialog.class);
        // The time picker is accepted with its preset time, so the test checks only that the
        // reminder falls within tomorrow.
        picker.findViewById(R.id.ok).performClick();
        ((TextView) add.findViewById(R.id.task_sub_edit)).setText("skimmed");
        // Pressing enter-add turns the subtask field's text into a subtask, stored as "- [
        // ]skimmed".
        add.findViewById(R.id.enter_add).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> task("Buy milk") != null);
        AppDriver.settle();

        Task t = task("Buy milk");
        assertEquals("two litres", t.getTaskDescribe());
        assertEquals(today() + DAY, t.getTodoTime());
        assertTrue(t.getReminderTime() >= today() + DAY && t.getReminderTime() < today() + 2 * DAY);
        assertEquals("- [ ]skimmed", t.getStandbyStr2());
        waitFor(() -> dayList(main).contains("Buy milk"));
        assertTrue(dayList(main).contains("skimmed"));
    }

    @Test
    public void importantTaskShowsTheRedLine() throws Exception {
        Activity main = signIn();
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("File taxes");
        add.findViewById(R.id.unfold_more).performClick();
        // The button to click is found by its label rather than its position, so a change in the
        // order of the three priority buttons does not break the test.
        for (int id : new int[]{R.id.priority_1, R.id.priority_2, R.id.priority_3}) {
            if ("重要".equals(((TextView) add.findViewById(id)).getText().toString())) {
                add.findViewById(id).performClick();
            }
        }
        add.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> row(main, "File taxes") != null);
        View line = row(main, "File taxes").findViewById(R.id.priority_line);
        assertEquals(View.VISIBLE, line.getVisibility());
        // The row's priority line must be shown and coloured `red_6`, read from its
        // `ColorDrawable` background.
        assertEquals(main.getColor(R.color.red_6), ((android.graphics.drawable.ColorDrawable) line.getBackground()).getColor());
    }

    @Test
    public void emptyTitleIsRefused_andANonMemberGetsFiveSubtasks() throws Exception {
        Activity main = signIn();
        int before = tasks().size();
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        // Saving with an empty title must show the `tip_edit_plz` toast and keep the dialog open.
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals(main.getString(R.string.tip_edit_plz), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        add.findViewById(R.id.unfold_more).performClick();
        // Six subtasks are attempted; the guide dialog appears and "s5" stays in the field, so
        // only the first five were added. Nothing is saved afterwards, which the unchanged task
        // count checks.
        for (int i = 0; i < 6; i++) {
            ((TextView) add.findViewById(R.id.task_sub_edit)).setText("s" + i);
            add.findViewById(R.id.enter_add).performClick();
        }
        assertTrue(AppDriver.dialog(VipGuideDialog.class) != null);
        assertEquals("s5", ((TextView) add.findViewById(R.id.task_sub_edit)).getText().toString());
        AppDriver.settle();
        assertEquals(before, tasks().size());
    }

    @Test
    public void taskAndSubtaskAreTickedFromTheirBoxes() throws Exception {
        signUp();
        push("t_shop", "Shop", today(), "- [ ]bread[end] -- [ ]eggs");
        Activity main = signIn();
        waitFor(() -> row(main, "Shop") != null);
        // `sub_0` is the first subtask's view inside the row, and its checkbox area ticks "bread",
        // which becomes the stored prefix "- [x]bread".
        row(main, "Shop").findViewById(R.id.sub_0).findViewById(R.id.sub_checkbox_layout).performClick();
        waitFor(() -> task("Shop") != null && task("Shop").getStandbyStr2().startsWith("- [x]bread"));
        AppDriver.settle();

        // The task's own sign area toggles completion: the first click completes the task and the
        // second reopens it.
        row(main, "Shop").findViewById(R.id.sign_layout).performClick();
        waitFor(() -> task("Shop") != null && task("Shop").isComplete());
        AppDriver.settle();
        row(main, "Shop").findViewById(R.id.sign_layout).performClick();
        waitFor(() -> task("Shop") != null && !task("Shop").isComplete());
    }

    /** A finger drag on the list from the row, held first for a long press when asked. */
    private static void drag(Activity main, View row, float dx, float dy, boolean longPress) {
        RecyclerView list = main.findViewById(R.id.recycler);
        float x = row.getLeft() + row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Opens the detail dialog by clicking the row's content area and waits until its title field
     * shows this task. It returns `main` unchanged, so callers fetch the dialog themselves.
     */
    private static Activity openedTaskDetail(Activity main, String content) {
        row(main, content).findViewById(R.id.task_layout2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog detail = AppDriver.dialog(TaskDetailDialog.class);
        assertTrue(detail instanceof TaskDetailDialog);
        waitFor(() -> content.equals(((TextView) detail.findViewById(R.id.task_content_input)).getText().toString()));
        return main;
    }

    /**
     * Opens the visible detail dialog's more menu and invokes the listener of the latest popup
     * directly with the given item, then idles the looper.
     */
    private static void detailMenu(int itemId) {
        AppDriver.dialog(TaskDetailDialog.class).findViewById(R.id.task_more_op).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        AppDriver.idle();
    }

    /**
     * Counts tasks with this content that are not marked deleting, so a deleted task counts as
     * gone even while its row is still stored.
     */
    private static int count(String content) {
        int n = 0;
        for (Task t : tasks()) {
            n += content.equals(t.getTaskContent()) && !t.isDeleting() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void detailEditsAndSaves_andItsMenuCopiesAndDeletes() throws Exception {
        signUp();
        push("t_pack", "Pack", today(), "- [x]socks[end] -- [ ]shoes");
        Activity main = signIn();
        waitFor(() -> row(main, "Pack") != null);
        openedTaskDetail(main, "Pack");
        Dialog detail = AppDriver.dialog(TaskDetailDialog.class);
        ((TextView) detail.findViewById(R.id.task_content_input)).setText("Pack bags");
        // Saving the edited title is checked both in the database and in the day list.
        detail.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> task("Pack bags") != null && row(main, "Pack bags") != null);
        AppDriver.settle();

        openedTaskDetail(main, "Pack bags");
        detailMenu(R.id.item_copy);
        // A copy keeps the title and adds the suffix shown, so it can be told apart from the
        // original.
        waitFor(() -> task("Pack bags 副本") != null && row(main, "Pack bags 副本") != null);
        AppDriver.settle();
        openedTaskDetail(main, "Pack bags 副本");
        detailMenu(R.id.item_delete);
        // Deletion asks for confirmation, and its positive button is pressed on the latest alert
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("Pack bags 副本") == 0);
        AppDriver.settle();
        assertNull(row(main, "Pack bags 副本"));
    }

    @Test
    public void swipeDeletes_andDragReorders() throws Exception {
        signUp();
        push("t_a", "Alpha", today(), "");
        push("t_b", "Beta", today(), "");
        Activity main = signIn();
        waitFor(() -> row(main, "Alpha") != null && row(main, "Beta") != null);
        View alpha = row(main, "Alpha");
        // The vertical offset is the distance between the two rows' tops plus half a row, so after
        // the long press the finger ends past the middle of Beta and Alpha is dropped below it.
        drag(main, alpha, 0, row(main, "Beta").getTop() - alpha.getTop() + alpha.getHeight() / 2f, true);
        // Reordering is checked by Alpha's stored sort now exceeding Beta's, and then by their
        // order in the day list.
        waitFor(() -> task("Alpha").getTaskSort() > task("Beta").getTaskSort());
        AppDriver.settle();
        List<String> list = dayList(main);
        assertTrue(list.indexOf("Alpha") > list.indexOf("Beta"));

        View beta = row(main, "Beta");
        // A horizontal drag of 90% of the row's width with no long press runs from 80% of the
        // width to −10%, a swipe that asks to delete the task.
        drag(main, beta, -beta.getWidth() * 0.9f, 0, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("Beta") == 0);
        AppDriver.settle();
        assertNull(row(main, "Beta"));
    }

    @Test
    public void tasksSyncBothWaysWithASecondDevice() throws Exception {
        Activity main = signIn();
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("From phone");
        add.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> task("From phone") != null);
        AppDriver.settle();
        // The id the app gave the new task is looked up on the server to show the upload reached
        // it with the same content.
        String phoneTaskId = task("From phone").getTaskId();
        boolean up = false;
        for (JSONObject t : serverTasks()) {
            up |= phoneTaskId.equals(t.getString("taskId")) && "From phone".equals(t.getString("taskContent"));
        }
        assertTrue(up);

        push("t_desk", "From desktop", today(), "");
        // The desktop task is pushed after sign-in; the main screen is paused and resumed again
        // with `Application.tempNeedSync` set, and the day list is polled until a sync has brought
        // that task down.
        AppDriver.pauseAndResume(main);
        Application.tempNeedSync = true;
        AppDriver.pauseAndResume(main);
        waitFor(() -> dayList(main).contains("From desktop"));
        assertNotNull(task("From desktop"));

        // A task with no date, kept in the to-do box, is uploaded too.
        click(main, R.id.btn_sure);
        add = AppDriver.dialog(AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText("Someday");
        // The no-date option gives the task no day; a status of "sync" on the stored row is taken
        // as proof of upload.
        add.findViewById(R.id.no_todo_time).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> task("Someday") != null && "sync".equals(task("Someday").getStatus()));
    }

    @Test
    public void aSessionEndedElsewhereSignsOutToTheStart() throws Exception {
        Activity main = signIn();
        // The second device lists every session of the account and logs out each one not flagged
        // as its own current device, which includes the app's session.
        JSONObject devices = AppDriver.post("todoList/getDeviceList", "userId", second.getString("userId"),
                "token", second.getString("token")).getJSONObject("data");
        for (JSONObject d : devices.getJSONArray("list").toJavaList(JSONObject.class)) {
            if (!d.getBooleanValue("currentDevice")) {
                AppDriver.post("todoList/logoutDevice", "userId", second.getString("userId"),
                        "token", second.getString("token"), "tokenId", d.getString("id"));
            }
        }
        // The next start asks the server for the user and is told the session ended (110).
        Activity again = AppDriver.start();
        assertEquals(MainActivity.class, again.getClass());
        waitFor(() -> AppDriver.dialog(MultiPlatformGuideDialog.class) != null);
        // The toast's code shows that the server rejected the session.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(110)"));
        AppDriver.dialog(MultiPlatformGuideDialog.class).dismiss();
        AppDriver.idle();
        // Closing the guide dialog finishes the main screen, starts `LaunchActivity`, and leaves
        // the stored user id at 0, so the app is signed out.
        assertTrue(again.isFinishing());
        assertEquals(LaunchActivity.class, AppDriver.activityClass(shadowOf(again).getNextStartedActivity()));
        assertEquals(0, SharedPre.instance().getInt("userId"));
    }
}
