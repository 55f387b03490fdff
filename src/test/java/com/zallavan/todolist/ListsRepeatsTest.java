/*
 * Drives the signed-in app through its drawer, dialogs and settings screens with Robolectric, and
 * checks the results in three places: the stub server's list rows, the local tasks read through
 * TaskSteps, and the calendar provider. Each test starts from a fresh process state and drains
 * pending work afterwards. The helpers below open the add dialog, pick popup items, reach rows of
 * the list manager and gather the tasks of one repeat group. Because the app saves through
 * background requests, every step that depends on a save waits with AppDriver.waitFor before it
 * asserts.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.flask.colorpicker.ColorPickerView;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.Lunar;
import com.zallavan.todolist.model.Solar;
import com.zallavan.todolist.util.CalendarEventUtils;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LunarSolarUtil;
import com.zallavan.todolist.widget.CategoryManageDialog;
import com.zallavan.todolist.widget.VipGuideDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Lists in the drawer and its dialogs, repeating tasks and their groups, reminders in the calendar provider. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class ListsRepeatsTest {
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Runs before anything is opened, so that state left by an earlier test does not carry
        // into this one.
        TaskSteps.newProcess();
    }

    @After
    public void drain() throws InterruptedException {
        // Lets the work a test started finish before the runner clears the app's state.
        TaskSteps.drain();
    }

    /** Picks the popup menu's item with the given title (the list menus of the add and detail dialogs). */
    private static void pick(String title) {
        // Always the most recently shown popup, so call this right after the click that opens the
        // menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // Matched by exact title; the first match wins, and a missing title fails the test
            // rather than clicking nothing.
            if (title.equals(menu.getMenu().getItem(i).getTitle().toString())) {
                menu.getMenu().performIdentifierAction(menu.getMenu().getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static Dialog addTaskDialog(Activity main, String title) {
        // The main screen's btn_sure opens the add dialog; only the title is filled in, so callers
        // set a list, repeat or reminder before saving.
        click(main, R.id.btn_sure);
        Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.AddTaskDialog.class);
        ((TextView) add.findViewById(R.id.task_content_input)).setText(title);
        return add;
    }

    @Test
    public void listsAreCreatedInTheDrawerAndHoldTheTasksAssignedToThem() throws Exception {
        Activity main = TaskSteps.signIn(false);
        TaskSteps.addList(main, "Work", R.id.recommend_color_2);
        TaskSteps.addList(main, "Home", R.id.recommend_color_4);
        // The server keeps lists in the order they were made, so Work is at index 0 and Home at
        // index 1.
        JSONArray lists = TaskSteps.serverLists();
        assertEquals("Work", lists.getJSONObject(0).getString("categoryName"));
        // The colour comes back as a hex string, taken from the swatch picked in addList.
        assertEquals("#ef655b", lists.getJSONObject(0).getString("categoryColor"));
        int work = lists.getJSONObject(0).getIntValue("categoryId"), home = lists.getJSONObject(1).getIntValue("categoryId");

        // From the add dialog's list menu.
        Dialog add = addTaskDialog(main, "Write report");
        add.findViewById(R.id.list_icon).performClick();
        pick("Work");
        add.findViewById(R.id.btn_sure).performClick();
        // Saving goes to the server and back, so the task is polled for; standbyInt1 is where the
        // task keeps its list id.
        AppDriver.waitFor(() -> TaskSteps.task("Write report") != null);
        assertEquals(work, TaskSteps.task("Write report").getStandbyInt1());

        // From the detail dialog of a task with no list.
        addTaskDialog(main, "Buy milk").findViewById(R.id.btn_sure).performClick();
        Dialog detail = TaskSteps.openTask(main, "Buy milk");
        detail.findViewById(R.id.category_list_layout).performClick();
        pick("Home");
        detail.findViewById(R.id.btn_sure).performClick();
        // The detail dialog saves the same way, so the wait ends once the task carries Home's id.
        AppDriver.waitFor(() -> TaskSteps.task("Buy milk").getStandbyInt1() == home);

        // The drawer shows a list's tasks only.
        click(main, R.id.title_mode_layout);
        // The drawer's rows with id list are told apart by their text.
        TaskSteps.find(TaskSteps.drawerLists(main), v -> v.getId() == R.id.list && TaskSteps.texts(v).contains("Work")).performClick();
        View listView = main.findViewById(R.id.recycler2);
        AppDriver.waitFor(() -> TaskSteps.texts(listView).contains("Write report"));
        // The list view filters: Buy milk belongs to Home and must not appear under Work.
        assertFalse(TaskSteps.texts(listView).contains("Buy milk"));
        assertEquals("Work", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
    }

    /** The first row of the list manager (the lists in the server's order). */
    private static View manageRow(Dialog manage, int index) {
        // findViewByPosition returns null for a row not yet laid out, which is what callers wait
        // on while the server's answer fills the list.
        RecyclerView rows = manage.findViewById(R.id.list_recycler);
        return rows.getLayoutManager().findViewByPosition(index);
    }

    private static void manageMenu(Dialog manage, int index, int item) {
        // Each row has its own more button; its popup's items act on that row, and the item is
        // chosen by id, not by title.
        manageRow(manage, index).findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void listsAreRenamedRecolouredReorderedAndDeletedWithTheirTasksMoved() throws Exception {
        Activity main = TaskSteps.signIn(false);
        TaskSteps.addList(main, "Work", R.id.recommend_color_1);
        TaskSteps.addList(main, "Home", R.id.recommend_color_1);
        Dialog add = addTaskDialog(main, "Water plants");
        add.findViewById(R.id.list_icon).performClick();
        pick("Home");
        add.findViewById(R.id.btn_sure).performClick();

        click(main, R.id.title_mode_layout);
        click(main, R.id.list_all_set);
        Dialog manage = AppDriver.dialog(com.zallavan.todolist.widget.CategoryManageDialog.class);
        // Both rows must be laid out before either is edited.
        AppDriver.waitFor(() -> manageRow(manage, 1) != null);
        ((TextView) manageRow(manage, 0).findViewById(R.id.input_name)).setText("Office");
        // Renames row 0 from Work to Office; the drawer and the server must both follow.
        manageRow(manage, 0).findViewById(R.id.submit_update).performClick();
        AppDriver.waitFor(() -> TaskSteps.texts(TaskSteps.drawerLists(main)).contains("Office"));
        assertEquals("Office", TaskSteps.serverLists().getJSONObject(0).getString("categoryName"));

        manageRow(manage, 1).findViewById(R.id.category_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ColorPickerView) TaskSteps.find(picker.getWindow().getDecorView(), v -> v instanceof ColorPickerView)).setSelectedColor(0xff377cb6);
        int toasts = ShadowToast.shownToastCount();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save is confirmed only by a toast, so the count taken before the click shows when
        // the answer has come.
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("#ff377cb6", TaskSteps.serverLists().getJSONObject(1).getString("categoryColor"));

        // In this menu item_cafe moves a row one place down: Office goes below Home, so Home is
        // row 0 here and on the server.
        manageMenu(manage, 0, R.id.item_cafe);
        AppDriver.waitFor(() -> TaskSteps.texts(manageRow(manage, 0)).contains("Home"));
        assertEquals("Home", TaskSteps.serverLists().getJSONObject(0).getString("categoryName"));

        // item_ocean deletes the row after a confirmation; its task Water plants falls back to
        // list id 0 and Home leaves the drawer.
        manageMenu(manage, 0, R.id.item_ocean);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> TaskSteps.task("Water plants").getStandbyInt1() == 0 && !TaskSteps.texts(TaskSteps.drawerLists(main)).contains("Home"));
        assertEquals(1, TaskSteps.serverLists().size());
        assertTrue(TaskSteps.texts(TaskSteps.drawerLists(main)).contains("Office"));
    }

    /** The user's lists in the drawer, top to bottom. */
    private static List<String> drawerOrder(Activity main, List<String> names) {
        // retainAll keeps the drawer's order but drops every text not in names, so other entries
        // of the drawer don't disturb the comparison with a plain list.
        List<String> out = new ArrayList<>(TaskSteps.texts(TaskSteps.drawerLists(main)));
        out.retainAll(names);
        return out;
    }

    @Test
    public void listsMovedUpAndDownInTheManagerKeepTheirPlaceInTheDrawer() throws Exception {
        Activity main = TaskSteps.signIn(false);
        List<String> names = List.of("Work", "Home", "Gym");
        for (String name : names) {
            // The lists are made on the server directly, skipping the add dialog; the app sees
            // them when the drawer loads.
            TaskSteps.post("todoList/addCategoryList", "categoryName", name, "categoryColor", "#11abac");
        }
        click(main, R.id.title_mode_layout);
        click(main, R.id.list_all_set);
        Dialog manage = AppDriver.dialog(CategoryManageDialog.class);
        // Waits for row 2 and for the drawer to show the three names in creation order before
        // moving anything.
        AppDriver.waitFor(() -> manageRow(manage, 2) != null && drawerOrder(main, names).equals(names));
        // item_0 moves Gym up one place: Work, Home, Gym becomes Work, Gym, Home.
        manageMenu(manage, 2, R.id.item_0);
        AppDriver.waitFor(() -> drawerOrder(main, names).equals(List.of("Work", "Gym", "Home")));
        // Row 0 is now Work; item_cafe moves it below Gym, giving Gym, Work, Home.
        manageMenu(manage, 0, R.id.item_cafe);
        AppDriver.waitFor(() -> drawerOrder(main, names).equals(List.of("Gym", "Work", "Home")));
    }

    @Test
    public void pastTheListLimitANonVipUserIsOfferedVip() throws Exception {
        Activity main = TaskSteps.signIn(false);
        // Three lists are made on the server first, so a fourth added through the dialog goes past
        // the limit.
        for (String name : new String[]{"a", "b", "c"}) {
            TaskSteps.post("todoList/addCategoryList", "categoryName", name, "categoryColor", "#11abac");
        }
        click(main, R.id.title_mode_layout);
        // The drawer row showing the add2 string opens the add-list dialog.
        TaskSteps.find(TaskSteps.drawerLists(main), v -> v.getId() == R.id.list && TaskSteps.texts(v).contains(main.getString(R.string.add2))).performClick();
        Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.CategoryAddDialog.class);
        ((TextView) add.findViewById(R.id.input_name)).setText("d");
        add.findViewById(R.id.btn_add).performClick();
        // The refusal shows the VIP guide and a toast, leaves the add dialog open and adds nothing
        // on the server.
        AppDriver.waitFor(() -> AppDriver.dialog(VipGuideDialog.class) != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(115)"));
        assertTrue(add.isShowing());
        assertEquals(3, TaskSteps.serverLists().size());
    }

    /** In the add dialog: opens the repeat dialog, picks the tab (0 daily, 1 weekly, 2 monthly, 3 yearly) and the count. */
    private static Dialog repeatRule(Dialog add, int tab, String count) {
        // Tab indexes follow the children of the segmented button group; show_repeat_count reveals
        // the count field before it is filled.
        add.findViewById(R.id.task_repeat).performClick();
        Dialog rule = AppDriver.dialog(com.zallavan.todolist.widget.RepeatRuleDialog.class);
        ((android.view.ViewGroup) rule.findViewById(R.id.buttonGroup_rounded)).getChildAt(tab).performClick();
        rule.findViewById(R.id.show_repeat_count).performClick();
        ((TextView) rule.findViewById(R.id.repeat_count)).setText(count);
        return rule;
    }

    private static List<Task> group(String title) {
        List<Task> all = new ArrayList<>();
        for (Task t : TaskSteps.tasks()) {
            if (t.getTaskContent().startsWith(title) && !t.isDeleting()) {
                all.add(t);
            }
        }
        all.sort(Comparator.comparingLong(Task::getTodoTime));
        return all;
    }

    private static void saveRepeatEdit(Dialog detail, String title, int choice) {
        ((TextView) detail.findViewById(R.id.task_content_input)).setText(title);
        detail.findViewById(R.id.btn_sure).performClick();
        // Saving a repeating task asks which occurrences to change; the tests below use item 0 for
        // this one, 1 for uncompleted and 2 for all.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Waits for the dialog to close before the caller checks the tasks.
        AppDriver.waitFor(() -> !detail.isShowing());
    }

    @Test
    public void dailyRepeatAppearsOnItsDaysAndEditsThisOneUncompletedOrAll() throws Exception {
        Activity main = TaskSteps.signIn(false);
        Dialog add = addTaskDialog(main, "Gym");
        // Daily with a count of 3 makes three tasks.
        repeatRule(add, 0, "3").findViewById(R.id.sure_select).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> group("Gym").size() == 3);
        List<Task> gym = group("Gym");
        for (int i = 0; i < 3; i++) {
            // All occurrences share one standbyStr1 and fall on today, tomorrow and the day after:
            // for i = 2 the expected time is the zero time of now plus 172800000 ms.
            assertEquals(gym.get(0).getStandbyStr1(), gym.get(i).getStandbyStr1());
            assertEquals(DateUtil.getZeroTime(System.currentTimeMillis() + i * 86400000L), gym.get(i).getTodoTime());
        }

        // Today's is in the day's list, where it is ticked off; the recent-days view shows the next ones
        // under their days (two a group, the app's default).
        AppDriver.waitFor(() -> TaskSteps.find(main.findViewById(R.id.recycler), v -> v.getId() == R.id.sign_layout && v.isShown()
                && v.getTag() != null && ((Task) v.getTag()).getTaskContent().equals("Gym")) != null);
        // The tick box is found by its sign_layout id, by being shown and by carrying the Gym task
        // as its tag; the wait above covers the list being filled.
        TaskSteps.find(main.findViewById(R.id.recycler), v -> v.getId() == R.id.sign_layout && v.isShown() && v.getTag() != null
                && ((Task) v.getTag()).getTaskContent().equals("Gym")).performClick();
        // Ticking off completes today's occurrence, the earliest in the group.
        AppDriver.waitFor(() -> group("Gym").get(0).isComplete());
        click(main, R.id.title_mode_layout);
        click(main, R.id.drawer_recently);
        RecyclerView recent = main.findViewById(R.id.recycler2);
        // Exactly two rows read Gym, and a header beginning with the tomorrow string shows they
        // sit under their days.
        AppDriver.waitFor(() -> TaskSteps.rowTexts(recent).stream().filter("Gym"::equals).count() == 2);
        assertTrue(TaskSteps.rowTexts(recent).stream().anyMatch(t -> t.startsWith(main.getString(R.string.tomorrow))));

        // "uncompleted" renames the other two, "this one" one of them, "all" every one.
        saveRepeatEdit(TaskSteps.openTask(main, "Gym"), "Gym 1h", 1);
        // Uncompleted skips today's ticked one, so two become Gym 1h, while the earliest of
        // group("Gym") is still plain Gym.
        AppDriver.waitFor(() -> group("Gym 1h").size() == 2);
        assertEquals("Gym", group("Gym").get(0).getTaskContent());

        // With this one, a single Gym 1h task becomes Gym 2h, leaving one of each.
        saveRepeatEdit(TaskSteps.openTask(main, "Gym 1h"), "Gym 2h", 0);
        AppDriver.waitFor(() -> group("Gym 2h").size() == 1);
        assertEquals(1, group("Gym 1h").size());

        // All renames every occurrence, the completed one included, so three read Swim.
        saveRepeatEdit(TaskSteps.openTask(main, "Gym 2h"), "Swim", 2);
        AppDriver.waitFor(() -> group("Swim").size() == 3);
    }

    @Test
    public void weeklyMonthlyAndLunarRulesPlaceTheirOccurrences() throws Exception {
        Activity main = TaskSteps.signIn(false);
        Dialog add = addTaskDialog(main, "Weekly");
        Dialog rule = repeatRule(add, 1, "2");
        // Monday and Thursday with a count of 2 give four tasks: two weeks of two days.
        rule.findViewById(R.id.weekly_mo).performClick();
        rule.findViewById(R.id.weekly_th).performClick();
        rule.findViewById(R.id.sure_select).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> group("Weekly").size() == 4);
        for (Task t : group("Weekly")) {
            // Each falls on one of the two picked days, numbered 1 and 4 by getWeek, and within
            // fourteen days of now.
            int day = DateUtil.getWeek(t.getTodoTime());
            assertTrue(day == 1 || day == 4);
            assertTrue(t.getTodoTime() < System.currentTimeMillis() + 14 * 86400000L);
        }

        add = addTaskDialog(main, "Rent");
        rule = repeatRule(add, 2, "3");
        // Position 30 of the day spinner, counted from 0, is the 31st; every one of the three
        // occurrences must fall on a 31st.
        rule.findViewById(R.id.spinner_month).performClick();
        pickFromList(30);
        rule.findViewById(R.id.sure_select).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> group("Rent").size() == 3);
        Calendar c = Calendar.getInstance();
        for (Task t : group("Rent")) {
            c.setTimeInMillis(t.getTodoTime());
            assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        }

        add = addTaskDialog(main, "Birthday");
        rule = repeatRule(add, 3, "2");
        // Yearly with position 1 of the lunar spinner places each occurrence on today's lunar
        // date.
        rule.findViewById(R.id.spinner_lunar).performClick();
        pickFromList(1);
        rule.findViewById(R.id.sure_select).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> group("Birthday").size() == 2);
        Lunar today = lunar(System.currentTimeMillis()), first = lunar(group("Birthday").get(0).getTodoTime()),
                second = lunar(group("Birthday").get(1).getTodoTime());
        // Month and day are packed into one number to compare both at once, e.g. lunar month 8 day
        // 15 gives 815; the two occurrences fall in consecutive lunar years.
        assertEquals(today.lunarMonth * 100 + today.lunarDay, first.lunarMonth * 100 + first.lunarDay);
        assertEquals(today.lunarMonth * 100 + today.lunarDay, second.lunarMonth * 100 + second.lunarDay);
        assertEquals(first.lunarYear + 1, second.lunarYear);
    }

    private static Lunar lunar(long time) {
        // Converts the time's local calendar date to lunar; Calendar months count from 0, hence
        // the plus one.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return LunarSolarUtil.SolarToLunar(new Solar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
    }

    /** Taps an item of the open drop-down list (the spinners of the repeat dialog). */
    private static void pickFromList(int position) {
        // The latest drop-down shown in the application, so call this right after opening the
        // spinner; idling lets the selection reach the dialog.
        android.widget.ListPopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        popup.performItemClick(position);
        AppDriver.idle();
    }

    @Test
    public void repeatGroupsAreListedAndDeletedInRepeatManage() throws Exception {
        Activity main = TaskSteps.signIn(false);
        // A task from another device that repeats nothing comes with an empty repeat id.
        TaskSteps.post("todoList/syncPushData", "tasksJson", "[{\"taskId\":\"t_milk\",\"taskContent\":\"Milk\",\"todoTime\":"
                + System.currentTimeMillis() + ",\"taskSort\":1,\"updateLocalTime\":" + System.currentTimeMillis() + "}]");
        // A daily rule with count 4 makes the only real group; the wait also covers Milk arriving
        // from the sync push.
        Dialog add = addTaskDialog(main, "Read");
        repeatRule(add, 0, "4").findViewById(R.id.sure_select).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> group("Read").size() == 4 && TaskSteps.task("Milk") != null);

        click(main, R.id.tab_me);
        click(main, R.id.set_basic_layout);
        // Each of these settings rows opens a new activity, taken with AppDriver.next.
        Activity set = AppDriver.next(main);
        click(set, R.id.set_repeat);
        Activity manage = AppDriver.next(set);
        RecyclerView groups = manage.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> TaskSteps.texts(groups).contains("Read"));
        // Tasks that repeat nothing form no group.
        assertEquals(1, groups.getAdapter().getItemCount());
        // The clickable row of the group opens its task dialog, which must list all four Read
        // occurrences.
        TaskSteps.find(groups, v -> v.hasOnClickListeners() && TaskSteps.texts(v).contains("Read")).performClick();
        Dialog tasks = AppDriver.dialog(com.zallavan.todolist.widget.RepeatTaskDialog.class);
        AppDriver.waitFor(() -> TaskSteps.texts(tasks.findViewById(R.id.list_recycler)).stream().filter(t -> t.contains("Read")).count() == 4);
        // Deleting the whole group closes the dialog and empties the manage screen; group()
        // ignores tasks marked as deleting, so it counts 0.
        tasks.findViewById(R.id.delete_all).performClick();
        AppDriver.waitFor(() -> !tasks.isShowing() && manage.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, group("Read").size());
    }

    /** In the add dialog: tomorrow, with a reminder at 9:30 from the time picker. */
    private static long remindTomorrowAtNineThirty(Dialog add) {
        add.findViewById(R.id.todo_time_tomorrow).performClick();
        add.findViewById(R.id.task_reminder).performClick();
        Dialog picker = AppDriver.dialog(com.zallavan.todolist.widget.timepicker.LinearTimePickerDialog.class);
        ((android.widget.NumberPicker) picker.findViewById(R.id.hour)).setValue(9);
        ((android.widget.NumberPicker) picker.findViewById(R.id.minute)).setValue(30);
        picker.findViewById(R.id.ok).performClick();
        return DateUtil.getZeroTime(System.currentTimeMillis() + 86400000L) + (9 * 60 + 30) * 60000L;
    }

    private static List<java.util.Map<String, String>> events() {
        // Rows of the calendar provider's events table, as column-to-value strings.
        return TaskSteps.calendarRows(CalendarContract.Events.CONTENT_URI);
    }

    @Test
    public void subscribedCalendarEventsShowOnTheirDayUntilSwitchedOff() throws Exception {
        // The calendar provider is set up before sign-in and filled with one calendar and three
        // one-hour events.
        TaskSteps.calendarProvider();
        android.content.ContentResolver cr = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "work@example.org");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        long calendar = android.content.ContentUris.parseId(cr.insert(CalendarContract.Calendars.CONTENT_URI, values));
        long today = DateUtil.getZeroTime(System.currentTimeMillis());
        String[] titles = {"Standup", "Review", "Offsite"};
        // Standup at 9:00 and Review at 15:00 today; Offsite 33 hours after midnight, which is
        // 9:00 tomorrow.
        long[] starts = {today + 9 * 3600000L, today + 15 * 3600000L, today + 33 * 3600000L};
        for (int i = 0; i < titles.length; i++) {
            values = new android.content.ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendar);
            values.put(CalendarContract.Events.TITLE, titles[i]);
            values.put(CalendarContract.Events.DTSTART, starts[i]);
            values.put(CalendarContract.Events.DTEND, starts[i] + 3600000L);
            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        }
        Activity main = TaskSteps.signIn(false);
        RecyclerView list = main.findViewById(R.id.recycler);
        // Menu entry 4 is used twice: first today's two events appear and tomorrow's does not,
        // then the same entry removes them from the day's list.
        TaskSteps.todoMenu(main, 4);
        AppDriver.waitFor(() -> TaskSteps.rowTexts(list).containsAll(java.util.Arrays.asList("Standup", "Review")));
        assertFalse(TaskSteps.rowTexts(list).contains("Offsite"));
        TaskSteps.todoMenu(main, 4);
        AppDriver.waitFor(() -> !TaskSteps.rowTexts(list).contains("Standup"));
    }

    @Test
    public void aReminderIsACalendarEventThatFollowsItsTask() throws Exception {
        TaskSteps.calendarProvider();
        Activity main = TaskSteps.signIn(false);
        Dialog add = addTaskDialog(main, "Dentist");
        long at = remindTomorrowAtNineThirty(add);
        add.findViewById(R.id.btn_sure).performClick();
        // The app writes the event, then its reminder.
        AppDriver.waitFor(() -> events().size() == 1 && !TaskSteps.calendarRows(CalendarContract.Reminders.CONTENT_URI).isEmpty());
        java.util.Map<String, String> event = events().get(0);
        assertEquals("Dentist", event.get("title"));
        // dtstart is the reminder time itself, and the reminder row points at the event through
        // event_id, with 5 minutes.
        assertEquals(String.valueOf(at), event.get("dtstart"));
        assertEquals(CalendarEventUtils.ACCOUNT_NAME, event.get("account_name"));
        java.util.Map<String, String> reminder = TaskSteps.calendarRows(CalendarContract.Reminders.CONTENT_URI).get(0);
        assertEquals(event.get("_id"), reminder.get("event_id"));
        assertEquals("5", reminder.get("minutes"));

        // The task is due tomorrow, so it is opened from the recent-days view.
        click(main, R.id.title_mode_layout);
        click(main, R.id.drawer_recently);
        Dialog detail = TaskSteps.openTask(main, "Dentist");
        ((TextView) detail.findViewById(R.id.task_content_input)).setText("Dentist at ten");
        detail.findViewById(R.id.btn_sure).performClick();
        // Renaming the task renames its event.
        AppDriver.waitFor(() -> "Dentist at ten".equals(events().get(0).get("title")));

        detail = TaskSteps.openTask(main, "Dentist at ten");
        detail.findViewById(R.id.task_more_op).performClick();
        // Deleting from the detail dialog's more menu, once confirmed, removes the event.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> events().isEmpty());
    }

    @Test
    public void repeatManageClearsAndCorrectsReminders() throws Exception {
        TaskSteps.calendarProvider();
        Activity main = TaskSteps.signIn(false);
        Dialog add = addTaskDialog(main, "Call mum");
        remindTomorrowAtNineThirty(add);
        add.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> events().size() == 1);

        click(main, R.id.tab_me);
        click(main, R.id.set_basic_layout);
        Activity set = AppDriver.next(main);
        click(set, R.id.set_repeat);
        Activity manage = AppDriver.next(set);
        // In this screen's more menu, item_cafe, once confirmed, leaves both the events and the
        // calendars tables empty.
        click(manage, R.id.more);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_cafe, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> events().isEmpty() && TaskSteps.calendarRows(CalendarContract.Calendars.CONTENT_URI).isEmpty());

        click(manage, R.id.more);
        // item_0, once confirmed, writes the reminders again and reports with the correct_success
        // toast.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> manage.getString(R.string.correct_success).equals(ShadowToast.getTextOfLatestToast()));
        // Drains so the rewrite has finished before counting: exactly one event, for Call mum.
        TaskSteps.drain();
        assertEquals(1, events().size());
        assertEquals("Call mum", events().get(0).get("title"));
    }
}
