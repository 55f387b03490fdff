package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.geek.thread.GeekThreadPools;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backendstub.StubServer;

/** Steps shared by ListsRepeatsTest and TaskExtrasTest: sign-in from the app's start, lists, tasks. */
final class TaskSteps {
    private TaskSteps() {
    }

    /**
     * The app's singletons that AppTestRunner does not clear yet (they hold the previous test's
     * database and sync state), dropped as a new process would have them.
     */
    static void newProcess() throws ReflectiveOperationException {
        String[][] singletons = {{"db.TaskDBManager", "sTaskDBManager"}, {"service.TaskSyncManager", "syncManage"},
                {"net.PicUploadManager", "instance"}, {"nlp.NlpTaskManager", "instance"}};
        for (String[] s : singletons) {
            Field f = Class.forName("com.zallavan.todolist." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Android creates the manifest's providers at a process start; Robolectric does so only on first use.
        Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.zallavan.todolist.com.squareup.picasso");
    }

    /**
     * Lets the database worker finish the test's jobs, so that none of them opens the next
     * test's preferences through this test's application.
     */
    static void drain() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            GeekThreadPools.executeWithGeekThreadPool(done::countDown);
            done.await(15, TimeUnit.SECONDS);
            AppDriver.idle();
        }
    }

    /** A new account (VIP if asked, by the test's own call) signs in through the login screen; returns the main screen. */
    static Activity signIn(boolean vip) throws Exception {
        String account = "task" + Long.toString(System.nanoTime(), 36);
        AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234", "deviceId", "d", "deviceType", "t");
        if (vip) {
            StubServer.shared().setVip(StubServer.shared().userIdOf(account), true);
        }
        Activity main = AppDriver.signIn(account, "pw1234");
        // The first sync greets the user; agreeing is the only way on.
        AppDriver.agreeWelcome();
        AppDriver.idle();
        return main;
    }

    /** Opens the to-do tab's menu (a touch on its "more") and returns its rows. */
    static ListView openTodoMenu(Activity main) {
        main.findViewById(R.id.title_more).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.idle();
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    /** Opens the to-do tab's menu and taps its row at the position (the header is 0). */
    static void todoMenu(Activity main, int position) {
        ListView menu = openTodoMenu(main);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        AppDriver.idle();
    }

    /** The signed-in user's request as the app's own calls send it. */
    static com.alibaba.fastjson.JSONObject post(String path, String... kv) {
        String[] all = new String[kv.length + 4];
        all[0] = "userId";
        all[1] = String.valueOf(SharedPre.instance().getInt("userId"));
        all[2] = "token";
        all[3] = SharedPre.instance().getString("token");
        System.arraycopy(kv, 0, all, 4, kv.length);
        try {
            return AppDriver.post(path, all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's lists as the server keeps them, in their order. */
    static JSONArray serverLists() {
        return post("todoList/getCategoryList").getJSONObject("data").getJSONArray("list");
    }

    static RecyclerView drawerLists(Activity main) {
        return main.findViewById(R.id.drawer_left).findViewById(R.id.list_recycler);
    }

    /** Creates a list from the drawer's add row with the name and a preset colour button. */
    static void addList(Activity main, String name, int colorButton) {
        click(main, R.id.title_mode_layout);
        RecyclerView lists = drawerLists(main);
        find(lists, v -> v.getId() == R.id.list && texts(v).contains(main.getString(R.string.add2))).performClick();
        Dialog add = AppDriver.dialog(com.zallavan.todolist.widget.CategoryAddDialog.class);
        ((TextView) add.findViewById(R.id.input_name)).setText(name);
        add.findViewById(colorButton).performClick();
        add.findViewById(R.id.btn_add).performClick();
        AppDriver.waitFor(() -> !add.isShowing() && texts(lists).contains(name));
    }

    /** Taps a task's row in the to-do tab (scrolling its list to it, as a user would) and returns the detail dialog. */
    static Dialog openTask(Activity main, String title) {
        Predicate<View> row = v -> v.getId() == R.id.task_layout2 && v.isShown() && texts(v).contains(title);
        AppDriver.waitFor(() -> {
            RecyclerView list = (RecyclerView) find(main.findViewById(R.id.main_container), v -> v instanceof RecyclerView && v.isShown());
            for (int i = 0; i < list.getAdapter().getItemCount() && find(list, row) == null; i++) {
                list.scrollToPosition(i);
                AppDriver.idle();
            }
            return find(list, row) != null;
        });
        find(main.findViewById(R.id.main_container), row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog detail = AppDriver.dialog(com.zallavan.todolist.widget.TaskDetailDialog.class);
        // The task is read from the database on the worker thread.
        AppDriver.waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.task_content_input)).getText().toString()));
        return detail;
    }

    /** The user's tasks in the app's database, newest change first. */
    static List<Task> tasks() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).taskDao().queryAllTasks(SharedPre.instance().getInt("userId"));
    }

    static Task task(String title) {
        for (Task t : tasks()) {
            if (title.equals(t.getTaskContent()) && !t.isDeleting()) {
                return t;
            }
        }
        return null;
    }

    /** The texts of every row of a list, scrolling through it as a user would. */
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null) {
                out.addAll(texts(row));
            }
        }
        return out;
    }

    static List<String> texts(View v) {
        return AppDriver.texts(v);
    }

    /** The first view under root (root included) that matches, or null. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * The device's calendar provider, which Robolectric does not bring: calendars, events (read
     * with their calendar's account, name and colour, as the system provider joins them) and
     * reminders, in an in-memory SQLite database. Registered by {@link #calendarProvider}.
     */
    public static class CalendarProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column types as Android's calendar provider declares them (numbers compare with text arguments).
            db.execSQL("create table calendars (_id integer primary key autoincrement, account_name text, account_type text,"
                    + " _sync_id text, dirty integer, name text, calendar_displayName text, calendar_color integer,"
                    + " calendar_access_level integer, calendar_timezone text, visible integer, sync_events integer,"
                    + " ownerAccount text, canOrganizerRespond integer)");
            db.execSQL("create table events_table (_id integer primary key autoincrement, calendar_id integer, title text,"
                    + " description text, eventLocation text, dtstart integer, dtend integer, eventTimezone text,"
                    + " eventEndTimezone text, hasAttendeeData integer, hasAlarm integer, allDay integer default 0,"
                    + " availability integer, accessLevel integer, eventStatus integer)");
            db.execSQL("create view events as select e.*, c.account_name, c.calendar_displayName, c.calendar_color"
                    + " from events_table e left join calendars c on c._id = e.calendar_id");
            db.execSQL("create table reminders (_id integer primary key autoincrement, event_id integer, minutes integer, method integer)");
            return true;
        }

        private static String table(Uri uri, boolean write) {
            String t = uri.getPathSegments().get(0);
            return write && t.equals("events") ? "events_table" : t;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri, false), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri, true), null, values);
            return uri.buildUpon().clearQuery().appendPath(String.valueOf(id)).build();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri, true), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri, true), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Grants the calendar permissions and puts the calendar provider on the device. */
    static void calendarProvider() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /** Rows of the calendar provider as "column=value" maps. */
    static List<Map<String, String>> calendarRows(Uri uri) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The device's media store for the tests: an inserted image gets a row and a file that it is written to. */
    public static class MediaProvider extends ContentProvider {
        final Map<String, ContentValues> rows = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row.toString(), values);
            return row;
        }

        File file(Uri uri) {
            return new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    static MediaProvider mediaProvider() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }
}
