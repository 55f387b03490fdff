/*
 * Tests drive the pomodoro tab end to end under Robolectric: each test creates a new account
 * through AppDriver.post, signs in through the login screen, waits for the first task sync, then
 * opens the tomato tab. The clock runs on the paused main looper, so pass() moves time forward,
 * and results are checked against the records the server returns, the local database, posted
 * notifications, toasts and shadowed services. Because the server is reached asynchronously,
 * checks that wait on it poll through AppDriver.waitFor. A test must call signUp, directly or
 * through tomatoTab, before any post helper, because post reads the signed-up user's id and token.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.SetTomatoActivity;
import com.zallavan.todolist.acty.TomatoFragment;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.service.FloatingTomatoService;
import com.zallavan.todolist.widget.FloatingGuideDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pomodoro tab from the app's start: sign in through the login screen, tap the tomato tab. */
@RunWith(AppTestRunner.class)
public class TomatoTabTest {

    /**
     * One second past the default 25 and 5 minute lengths, so the looper reaches the moment each
     * phase ends with a margin; the stored lengths still come out as 1500 and 300 seconds.
     */
    private static final Duration FOCUS = Duration.ofMinutes(25).plusSeconds(1), REST = Duration.ofMinutes(5).plusSeconds(1);

    /**
     * Set by signUp; each test gets a fresh instance, so both stay null until signUp runs.
     */
    private String account;
    private JSONObject user;

    @After
    public void noBubbleLeft() {
        // The flag is static and lives for the whole JVM, so it is reset after each test to keep
        // one test's service state out of the next.
        FloatingTomatoService.isStarted = false;
    }

    /** A new account on the stand-in (as another device would make it), with tasks for today. */
    private JSONObject signUp(String... tasks) throws Exception {
        // System.nanoTime in base 36 gives each run and each test its own account, so the server
        // never holds an earlier user with the same name.
        account = "tom" + Long.toString(System.nanoTime(), 36);
        user = AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234",
                "deviceId", "d", "deviceType", "t").getJSONObject("data");
        // Each task is pushed as an "add" row dated now, so it shows up as a task for today; with
        // no tasks an empty array is pushed.
        JSONArray rows = new JSONArray();
        for (String content : tasks) {
            // The "task_" prefix is checked later, when a linked task's id comes back on a record.
            rows.add(new JSONObject().fluentPut("taskId", "task_" + System.nanoTime()).fluentPut("taskContent", content)
                    .fluentPut("todoTime", System.currentTimeMillis()).fluentPut("status", "add"));
        }
        post("todoList/syncPushData", "tasksJson", rows.toJSONString());
        return user;
    }

    private JSONObject post(String path, String... more) {
        // The user's id and token go first, followed by the caller's key/value pairs; for example
        // post(path, "a", "b") sends userId, token, a, b.
        String[] kv = new String[more.length + 4];
        kv[0] = "userId";
        kv[1] = user.getString("userId");
        kv[2] = "token";
        kv[3] = user.getString("token");
        System.arraycopy(more, 0, kv, 4, more.length);
        try {
            return AppDriver.post(path, kv);
        } catch (Exception e) {
            // The checked exception is wrapped so records() can be called inside BooleanSupplier
            // lambdas, which cannot throw it.
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the login screen; once the to-do tab has synced its tasks, taps the tomato tab. */
    private Activity tomatoTab(String... tasks) throws Exception {
        // Skips sign-up when the test has already created the account, for example to push tomato
        // records before the app starts.
        if (user == null) signUp(tasks);
        Activity main = AppDriver.signIn(account, "pw1234");
        assertEquals(MainActivity.class, main.getClass());
        // The to-do tab's first sync (which brings the tasks) ends before the tests go on.
        AppDriver.waitFor(() -> !com.zallavan.todolist.Application.isSyncTask);
        // The local task count must equal the number pushed, which confirms the sync finished
        // before the tab is opened.
        assertEquals(tasks.length, AppDatabase.getInstance(main).taskDao().queryAllTasks(SharedPre.instance().getInt("userId")).size());
        click(main, R.id.tab_tomato);
        return main;
    }

    /** The tab's own views (other tabs use some of the same ids). */
    private static View tab(Activity main) {
        // Searching the fragments rather than the activity keeps lookups away from views in other
        // tabs that use the same ids.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof TomatoFragment) return f.getView();
        }
        throw new AssertionError("no tomato tab");
    }

    private static void tap(Activity main, int id) {
        // Idling afterwards runs whatever the click posted, so the next assertion sees its effect.
        tab(main).findViewById(id).performClick();
        AppDriver.idle();
    }

    private static String text(Activity main, int id) {
        return ((TextView) tab(main).findViewById(id)).getText().toString();
    }

    private static void pass(Duration d) {
        // Runs every main-looper task scheduled within d, moving the clock by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Waits for network answers, letting frames pass so that lists lay out their rows. */
    private static void until(java.util.function.BooleanSupplier shown) {
        // Each poll moves the clock 20 ms before checking, so layout and frame callbacks run
        // between network polls.
        AppDriver.waitFor(() -> {
            pass(Duration.ofMillis(20));
            return shown.getAsBoolean();
        });
    }

    /** The records the stand-in holds for this user, newest first. */
    private JSONArray records() {
        return post("todoList/getTomatoRecord").getJSONObject("data").getJSONArray("list");
    }

    /** Lets the app's background work end and its answer arrive on the main looper. */
    private static void drain() throws InterruptedException {
        // Once this task has run on the app's pool and the latch counts down, idling delivers any
        // result posted back to the main looper.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        com.geek.thread.GeekThreadPools.executeWithGeekThreadPool(done::countDown);
        // The wait is capped at ten seconds.
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        AppDriver.idle();
    }

    private void waitForRecords(int n) {
        // Asks the server again on every poll until it holds exactly n records.
        AppDriver.waitFor(() -> records().size() == n);
    }

    private static String localStatus(String tomatoId) {
        // Takes the first row the database returns for this user and id; it throws if the tomato
        // was never stored locally.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).tomatoDao()
                .queryTomatoByTomatoId(SharedPre.instance().getInt("userId"), tomatoId).get(0).getStatus();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** Touches the middle of the slider's cell for the given minute in the open time dialog and confirms. */
    private static void chooseMinutes(int minutes) {
        Dialog dialog = AppDriver.dialog(com.zallavan.todolist.widget.TimeAdjusterDialog.class);
        View slider = dialog.findViewById(R.id.snow_adjuster);
        // Cell width as arithmetic on the screen metrics: with a 1080 px screen and density 3,
        // (1080 − 120) is 960, minus 120 gives 840, divided by 120 gives 7.
        int cell = (int) ((int) (Global.windowsWidth - Global.density * 40) - Global.density * 40) / 120;
        // The touch lands half a cell before the 2×minutes cell edge; with a 7 px cell and 10
        // minutes, x = 7 × 19.5 = 136.5.
        float x = cell * (2 * minutes - 0.5f), y = Global.density * 15;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        dialog.findViewById(R.id.sure).performClick();
        AppDriver.idle();
    }

    @Test
    public void focusThenRestIsStoredPushedAndMarkedSynced() throws Exception {
        Activity main = tomatoTab();
        tap(main, R.id.btn_sure);
        assertEquals(main.getString(R.string.focusing), text(main, R.id.clock_text));
        pass(FOCUS);
        assertEquals(main.getString(R.string.resting), text(main, R.id.clock_text));
        // Nothing is pushed when the focus alone ends; the record waits until the rest is over.
        assertEquals(0, records().size());
        pass(REST);
        assertEquals(main.getString(R.string.start_focus), text(main, R.id.btn_sure_text));

        waitForRecords(1);
        JSONObject r = records().getJSONObject(0);
        assertEquals(1500, r.getIntValue("focusDuration"));
        assertEquals(300, r.getIntValue("restDuration"));
        assertTrue(r.getBooleanValue("focus") && r.getBooleanValue("rest"));
        // The local row is marked "sync" once the push has been accepted.
        AppDriver.waitFor(() -> "sync".equals(localStatus(r.getString("tomatoId"))));
        AppDriver.waitFor(() -> text(main, R.id.clock_num).equals(main.getString(R.string.today_tomato_get_, "1")));
    }

    @Test
    public void givingUpUnderTwoMinutesDiscards_laterStopsAreStored_offlineRecordsFollowLater() throws Exception {
        Activity main = tomatoTab();
        tap(main, R.id.btn_sure);
        // One second short of two minutes: stopping now is expected to leave no record.
        pass(Duration.ofSeconds(119));
        tap(main, R.id.btn_sure);
        assertEquals(main.getString(R.string.start_focus), text(main, R.id.btn_sure_text));

        // Given up after 3 minutes while offline: kept on the phone only.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline for the stop that follows.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(main, R.id.btn_sure);
        // The length can't change during a focus.
        tap(main, R.id.clock_time);
        chooseMinutes(10);
        // The chosen length is refused with a toast while a focus is running.
        assertEquals(main.getString(R.string.warn_tomato_focusing_cannot_edit_time), ShadowToast.getTextOfLatestToast());
        pass(Duration.ofMinutes(3));
        tap(main, R.id.btn_sure);
        drain();
        // The three-minute give-up is kept on the phone as a row that still needs syncing, and the
        // server holds nothing.
        assertEquals(1, AppDatabase.getInstance(main).tomatoDao().queryNeedSyncTomato(SharedPre.instance().getInt("userId")).size());
        assertEquals(0, records().size());

        // Back online, a full focus with its rest stopped early: both records reach the stand-in.
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(main, R.id.btn_sure);
        // Covers the whole focus plus one minute of rest, so the stop comes during the rest: focus
        // done, rest not.
        pass(FOCUS.plusMinutes(1));
        tap(main, R.id.btn_sure);
        // Two records means the offline row was pushed along with the new one once the network
        // came back.
        waitForRecords(2);
        // Records come newest first, so the early-stopped rest is at 0 and the offline give-up at
        // 1.
        JSONObject stopped = records().getJSONObject(0), gaveUp = records().getJSONObject(1);
        assertTrue(stopped.getBooleanValue("focus"));
        assertFalse(stopped.getBooleanValue("rest"));
        assertEquals(1500, stopped.getIntValue("focusDuration"));
        assertFalse(gaveUp.getBooleanValue("focus"));
        // The delta of 1 allows one second either way on the three minutes.
        assertEquals(180, gaveUp.getIntValue("focusDuration"), 1);
    }

    @Test
    public void finishNotifications() throws Exception {
        Activity main = tomatoTab();
        tap(main, R.id.btn_sure);
        pass(FOCUS);
        // The focus-finished notification is checked at the first position in the list.
        assertEquals(main.getString(R.string.tomato_focus_ok_notify_title), notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        pass(REST);
        assertEquals(main.getString(R.string.tomato_rest_ok_notify_title), notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void floatingBubbleAfterTheGuideAndPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = tomatoTab();
        tap(main, R.id.btn_sure);
        Dialog guide = AppDriver.dialog(FloatingGuideDialog.class);
        // Turning the bubble on stores the preference, but no service starts until the overlay
        // permission is granted.
        guide.findViewById(R.id.open).performClick();
        assertTrue(SharedPre.instance().getBoolean("set_tomato_floating"));
        assertEquals(null, shadowOf(app).getNextStartedService());

        // The user allows drawing over other apps and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // The app checks the permission again on resume and only then starts the service.
        AppDriver.pauseAndResume(main);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FloatingTomatoService.class.getName(), start.getComponent().getClassName());
        // Robolectric records service starts without running them, so the service is built and
        // created here from the recorded intent.
        ServiceController<FloatingTomatoService> service = Robolectric.buildService(FloatingTomatoService.class, start).create();
        pass(Duration.ofSeconds(2));
        Intent update = null;
        // Drains every start request queued during the two seconds and keeps the last, which
        // carries the newest state for the bubble.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) update = i;
        service.withIntent(update).startCommand(0, 2);

        WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        TextView bubble = null;
        // Finds the bubble among all views the service added to the window manager by its state
        // text view.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.floating_state_text) != null) bubble = v.findViewById(R.id.floating_state_text);
        }
        // The bubble shows the focus label, two spaces, then the same time as the tab's clock.
        assertEquals(main.getString(R.string.focusing) + "  " + text(main, R.id.clock_time), bubble.getText().toString());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        tap(main, R.id.btn_sure);
        // Stopping the focus asks for the floating service to be stopped.
        assertEquals(FloatingTomatoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(FloatingTomatoService.isStarted);
    }

    @Test
    public void linkTaskFromTheTabAndFromATaskRow() throws Exception {
        Activity main = tomatoTab("Write the report", "Call Ann");
        tap(main, R.id.link_task_layout);
        Dialog pick = AppDriver.dialog(com.zallavan.todolist.widget.SelectLinkTaskDialog.class);
        // The picker loads its tasks from the network, so the test polls until the task's row is
        // laid out.
        until(() -> AppDriver.texts(pick.getWindow().getDecorView()).contains("Write the report"));
        findRow(pick.getWindow().getDecorView(), R.id.task_layout, "Write the report").performClick();
        assertEquals("Write the report", text(main, R.id.link_task_content));
        tap(main, R.id.btn_sure);
        // A full focus and rest, so the record is pushed with its linked task.
        pass(FOCUS.plus(REST));
        waitForRecords(1);
        assertEquals("Write the report", records().getJSONObject(0).getString("taskContent"));
        assertTrue(records().getJSONObject(0).getString("taskId").startsWith("task_"));

        // The tomato button on a row of the to-do tab.
        click(main, R.id.tab_todo);
        RecyclerView day = main.findViewById(R.id.recycler);
        // Each position is scrolled to and then measured and laid out by hand, so its row is bound
        // and findViewHolderForAdapterPosition can return it; only the row showing the text is
        // clicked.
        for (int i = 0; i < day.getAdapter().getItemCount(); i++) {
            day.scrollToPosition(i);
            day.measure(View.MeasureSpec.makeMeasureSpec(day.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(day.getHeight(), View.MeasureSpec.EXACTLY));
            day.layout(day.getLeft(), day.getTop(), day.getRight(), day.getBottom());
            RecyclerView.ViewHolder row = day.findViewHolderForAdapterPosition(i);
            if (row != null && AppDriver.texts(row.itemView).contains("Call Ann")) row.itemView.findViewById(R.id.tomato_link).performClick();
        }
        AppDriver.idle();
        // Tapping a row's tomato button switches back to the tomato tab with that task linked.
        assertTrue(tab(main).isShown());
        assertEquals("Call Ann", text(main, R.id.link_task_content));
        tap(main, R.id.btn_sure);
        // Three minutes is past the two-minute cut, so the give-up is stored with the linked task.
        pass(Duration.ofMinutes(3));
        tap(main, R.id.btn_sure);
        waitForRecords(2);
        assertEquals("Call Ann", records().getJSONObject(0).getString("taskContent"));
    }

    /** The view with the id inside the list row that shows the text. */
    private static View findRow(View root, int id, String text) {
        View found = null;
        // From each touchable view, walks up the parents to the direct child of a RecyclerView
        // that shows the text, then returns that row if it has the id, or the view with the id
        // inside it.
        for (View v : root.getRootView().getTouchables()) {
            for (View p = v; p != null && found == null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getParent() instanceof RecyclerView && AppDriver.texts(p).contains(text)) {
                    found = p.getId() == id ? p : p.findViewById(id);
                }
            }
            if (found != null) return found;
        }
        // No row in any list on the window showed the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void focusLengthFromTheClockAndTheSettingsScreen() throws Exception {
        Activity main = tomatoTab();
        tap(main, R.id.clock_time);
        chooseMinutes(10);
        // The clock shows the new length before any focus starts.
        assertEquals("10:00", text(main, R.id.clock_time));

        tap(main, R.id.tomato_config);
        Activity settings = AppDriver.next(main);
        assertEquals(SetTomatoActivity.class, settings.getClass());
        click(settings, R.id.set_tomato_rest_time_layout);
        // Sets a one-minute rest in the settings screen; the notify row is also clicked, and the
        // test later expects no notifications at all.
        chooseMinutes(1);
        click(settings, R.id.set_tomato_notify_layout);
        settings.finish();
        // The paused and resumed tab picks up the lengths saved in the settings screen.
        AppDriver.pauseAndResume(main);

        tap(main, R.id.btn_sure);
        pass(Duration.ofMinutes(10).plusSeconds(1));
        assertEquals(main.getString(R.string.resting), text(main, R.id.clock_text));
        pass(Duration.ofMinutes(1).plusSeconds(1));
        waitForRecords(1);
        // Ten and one minutes reach the server as 600 and 60 seconds.
        assertEquals(600, records().getJSONObject(0).getIntValue("focusDuration"));
        assertEquals(60, records().getJSONObject(0).getIntValue("restDuration"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void whiteNoisePlaysDuringTheFocusOnly() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 10000 ms length, so players can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity main = tomatoTab();
        tap(main, R.id.white_noise_layout);
        AppDriver.dialog(com.zallavan.todolist.widget.WhiteNoiseDialog.class).findViewById(R.id.noise_rain).performClick();
        assertEquals(main.getString(R.string.dlg_noise_rain), text(main, R.id.white_noise_text));
        assertTrue(players.isEmpty());

        tap(main, R.id.btn_sure);
        // Starting a focus creates two players; choosing the noise alone creates none.
        assertEquals(2, players.size());
        // A device reports each created player prepared through its looper, after create() returned.
        for (MediaPlayer p : players) shadowOf(p).invokePreparedListener();
        assertTrue(players.get(0).isPlaying());
        pass(Duration.ofSeconds(12));
        // Twelve seconds is past the reported 10-second length, and the second player is then
        // expected to be playing.
        assertTrue(players.get(1).isPlaying());

        pass(FOCUS.plus(REST));
        // Both players are released once the focus and rest have ended.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void fullScreenClockOnAndOff() throws Exception {
        Activity main = tomatoTab();
        // The switch is only shown while a focus runs.
        assertFalse(tab(main).findViewById(R.id.fullscreen_switch).isShown());
        tap(main, R.id.btn_sure);
        tap(main, R.id.fullscreen_switch);
        assertTrue(tab(main).findViewById(R.id.fullscreen_layout).isShown());
        assertFalse(main.findViewById(R.id.main_tab_bar).isShown());
        // Full screen hides the tab bar and sets the window's full-screen flag, which the later
        // check expects to be cleared on exit.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        pass(Duration.ofSeconds(2));
        assertEquals(text(main, R.id.clock_time), text(main, R.id.clock_time_fullscreen));
        // After two seconds the clock has moved off 25:00, and the full-screen copy shows the same
        // time.
        assertFalse("25:00".equals(text(main, R.id.clock_time)));
        // No notification over the full-screen clock.
        pass(FOCUS);
        assertTrue(notifications().isEmpty());

        tap(main, R.id.fullscreen_layout);
        assertFalse(tab(main).findViewById(R.id.fullscreen_layout).isShown());
        assertTrue(main.findViewById(R.id.main_tab_bar).isShown());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Leaving the screen closes it.
        tap(main, R.id.fullscreen_switch);
        AppDriver.pauseAndResume(main);
        assertFalse(tab(main).findViewById(R.id.fullscreen_layout).isShown());
        // Pausing the screen leaves full-screen mode and says so in a toast.
        assertEquals(main.getString(R.string.closed_fullscreen_mode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void todaysCountAndRecordListWithDelete_failedLoadReturnsToTheClock() throws Exception {
        signUp();
        long now = System.currentTimeMillis();
        JSONArray sent = new JSONArray();
        // A finished record with focus and rest from an hour ago, linked to a task.
        sent.add(new JSONObject().fluentPut("tomatoId", "tomato_a" + now).fluentPut("startTime", now - 3600_000).fluentPut("endTime", now - 1800_000)
                .fluentPut("focusDuration", 1500).fluentPut("restDuration", 300).fluentPut("focus", true).fluentPut("rest", true).fluentPut("taskContent", "Read"));
        // An unfinished five-minute focus from ten minutes ago; of the two, only one is expected
        // in today's count.
        sent.add(new JSONObject().fluentPut("tomatoId", "tomato_b" + now).fluentPut("startTime", now - 600_000).fluentPut("endTime", now - 300_000)
                .fluentPut("focusDuration", 300).fluentPut("focus", false));
        post("todoList/syncTomato", "tomatoJson", sent.toJSONString());

        Activity main = tomatoTab();
        AppDriver.waitFor(() -> text(main, R.id.clock_num).equals(main.getString(R.string.today_tomato_get_, "1")));
        tap(main, R.id.btn_record);
        assertTrue(tab(main).findViewById(R.id.record_view).isShown());
        pass(Duration.ofSeconds(1));
        // Newest first: the unfinished five minutes, then the finished tomato with its task.
        until(() -> AppDriver.texts(tab(main)).contains("00:05:00"));
        // 300 seconds is listed as 00:05:00; a long press asks for delete confirmation.
        findRow(tab(main), R.id.record_layout, "00:05:00").performLongClick();
        AlertDialog confirm = AppDriver.dialog(AlertDialog.class);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> AppDriver.texts(tab(main)).contains("Read"));
        assertFalse(AppDriver.texts(tab(main)).contains("00:05:00"));
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The delete also reaches the server, leaving only the finished record.
        assertEquals(1, records().size());
        assertEquals("tomato_a" + now, records().getJSONObject(0).getString("tomatoId"));

        // The same button toggles between the record list and the clock.
        tap(main, R.id.btn_record);
        assertTrue(tab(main).findViewById(R.id.clock_view).isShown());

        // Once the session has ended, the list can't load: a message, and the clock comes back.
        AppDriver.post("todoList/loginOut", "userId", user.getString("userId"), "token", SharedPre.instance().getString("token"));
        tap(main, R.id.btn_record);
        pass(Duration.ofSeconds(1));
        // The list load fails, and the tab falls back to the clock.
        until(() -> tab(main).findViewById(R.id.clock_view).isShown());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(110)"));
    }
}
