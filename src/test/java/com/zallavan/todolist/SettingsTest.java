/*
 * Drives the me tab's settings through real clicks and checks where each one leads. Each test
 * signs in as a plain or VIP account through AccountSteps, walks from MainActivity through the
 * settings hub to a screen, then checks the screen reached, SharedPre keys, view state or toasts.
 * Settings that restart the app hand over a new MainActivity through AppDriver.next, and later
 * steps continue on that new activity. Plain accounts are sent to Vip3Activity for themes, icons,
 * lock and sync. VIP accounts actually change the theme, app icon alias, PIN and fingerprint lock.
 * The last test exports the tasks to an Excel file and reads it back with jxl.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.type;
import static com.zallavan.todolist.AccountSteps.confirm;
import static com.zallavan.todolist.AccountSteps.open;
import static com.zallavan.todolist.AccountSteps.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.acty.DesktopDownloadActivity;
import com.zallavan.todolist.acty.DesktopVersionGuideActivity;
import com.zallavan.todolist.acty.FingerprintActivity;
import com.zallavan.todolist.acty.LockActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.RepeatManageActivity;
import com.zallavan.todolist.acty.SetActivity;
import com.zallavan.todolist.acty.SetAppIconActivity;
import com.zallavan.todolist.acty.SetBasicActivity;
import com.zallavan.todolist.acty.SetSpeechActivity;
import com.zallavan.todolist.acty.SetSyncActivity;
import com.zallavan.todolist.acty.SetTabActivity;
import com.zallavan.todolist.acty.SetTaskActivity;
import com.zallavan.todolist.acty.SetThemeActivity;
import com.zallavan.todolist.acty.SetTomatoActivity;
import com.zallavan.todolist.acty.SetUserActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.widget.CategoryManageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;

/** The me tab's settings: the hub and its screens, themes, app icon, app lock, sync settings and the Excel export. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Switches main to the me tab first, because the row ids live on that page, then returns what
     * AccountSteps.open gives back for the row. The tests treat that as the screen the row
     * started.
     */
    private static Activity meRow(Activity main, int row) {
        click(main, R.id.tab_me);
        return open(main, row);
    }

    /** A task as the other device pushes it, for today. */
    private static String task(String content, boolean complete) {
        // All three timestamps take the same now, so the pushed task falls on today. unique("t")
        // gives each call its own taskId. content is pasted into the JSON as is, so it must
        // contain no quote or backslash.
        long now = System.currentTimeMillis();
        return "{\"taskId\":\"" + unique("t") + "\",\"taskContent\":\"" + content + "\",\"complete\":" + complete
                + ",\"todoTime\":" + now + ",\"createLocalTime\":" + now + ",\"updateLocalTime\":" + now + "}";
    }

    @Test
    public void hubRowsOpenTheirScreens() throws Exception {
        // The row clicked is set_basic_layout, and it opens the settings hub SetActivity, not the
        // basic settings screen.
        Activity hub = meRow(AccountSteps.signIn(unique("hub")), R.id.set_basic_layout);
        assertEquals(SetActivity.class, hub.getClass());
        // rows and screens are parallel arrays: rows[i] must open screens[i], so a new row needs
        // its screen at the same index.
        int[] rows = {R.id.set_user, R.id.set_basic, R.id.set_tab, R.id.set_theme, R.id.set_speech_add, R.id.set_task,
                R.id.set_tomato, R.id.set_repeat};
        Class<?>[] screens = {SetUserActivity.class, SetBasicActivity.class, SetTabActivity.class, SetThemeActivity.class,
                SetSpeechActivity.class, SetTaskActivity.class, SetTomatoActivity.class, RepeatManageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(hub, rows[i]).getClass());
        }
        // Without calendar permission the reminder correction only toasts
        // need_calendar_permission. After both permissions are granted, the same click asks for
        // confirmation, and the success toast arrives later, hence waitFor.
        click(hub, R.id.set_reminder_correct);
        assertEquals(hub.getString(R.string.need_calendar_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        click(hub, R.id.set_reminder_correct);
        confirm();
        AppDriver.waitFor(() -> hub.getString(R.string.correct_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void basicSettings_languageRestartsSoundsAndVibration() throws Exception {
        Activity basic = open(meRow(AccountSteps.signIn(unique("bas")), R.id.set_basic_layout), R.id.set_basic);
        // Both switches read through getBooleanDefTrue, so one click on each turns sound and
        // vibration off.
        click(basic, R.id.set_voice_layout);
        click(basic, R.id.set_vibrator_layout);
        assertFalse(SharedPre.instance().getBooleanDefTrue("set_voice_open"));
        assertFalse(SharedPre.instance().getBooleanDefTrue("set_vibrator_open"));

        // Choosing English finishes the screen, restarts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, switches the application locale at once and stores
        // set_language as 1.
        click(basic, R.id.set_language_layout);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item_en entry, as a tap on that entry
        // would call it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_en));
        assertTrue(basic.isFinishing());
        Intent restart = shadowOf(basic).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        assertEquals(1, SharedPre.instance().getInt("set_language"));
        // The restart Intent is launched for real, so the English strings can be read off a new
        // MainActivity.
        Activity english = AppDriver.follow(AppDriver.launch(restart));
        assertEquals("To-do", ((TextView) english.findViewById(R.id.tab_todo)).getText().toString());
        TaskSteps.post("todoList/addCategoryList", "categoryName", "Work", "categoryColor", "#11abac");
        click(english, R.id.title_mode_layout);
        click(english, R.id.list_all_set);
        RecyclerView lists = AppDriver.dialog(CategoryManageDialog.class).findViewById(R.id.list_recycler);
        // The manager's rows are bound asynchronously; position 0 has no view until binding has
        // happened.
        AppDriver.waitFor(() -> lists.getLayoutManager().findViewByPosition(0) != null);
        lists.getLayoutManager().findViewByPosition(0).findViewById(R.id.more).performClick();
        // The row menu's item_cafe entry must read in English too, showing that the dialog picked
        // up the new locale.
        assertEquals("Move down", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item_cafe).getTitle().toString());
        click(english, R.id.tab_me);
        assertTrue(TaskSteps.texts(english.findViewById(R.id.set_basic_layout)).contains("General settings"));

        // The second pass reopens the settings from the English MainActivity and switches back to
        // Chinese. Before that, it checks that the popup also offers follow_system.
        Activity basic2 = open(meRow(english, R.id.set_basic_layout), R.id.set_basic);
        click(basic2, R.id.set_language_layout);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(basic2.getString(R.string.follow_system), menu.getMenu().findItem(R.id.item_follow_system).getTitle());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_zn));
        assertEquals("待办", ((TextView) AppDriver.next(basic2).findViewById(R.id.tab_todo)).getText().toString());
    }

    @Test
    public void tabSettingsHideTheTomatoAndMonthTabs() throws Exception {
        Activity hub = meRow(AccountSteps.signIn(unique("tab")), R.id.set_basic_layout);
        Activity tabs = open(hub, R.id.set_tab);
        // Toggling a tab asks for confirmation and then restarts into MainActivity. Hiding the
        // tomato tab leaves the calendar tab visible.
        click(tabs, R.id.set_tomato_layout);
        confirm();
        Activity main = AppDriver.next(tabs);
        assertEquals(View.GONE, main.findViewById(R.id.tab_tomato).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_calendar).getVisibility());

        // The settings are reopened from the MainActivity the restart produced, because tabs has
        // already handed over to it.
        Activity tabs2 = open(meRow(main, R.id.set_basic_layout), R.id.set_tab);
        click(tabs2, R.id.set_month_view_layout);
        confirm();
        main = AppDriver.next(tabs2);
        assertEquals(View.GONE, main.findViewById(R.id.tab_calendar).getVisibility());
        Activity tabs3 = open(meRow(main, R.id.set_basic_layout), R.id.set_tab);
        // A second click on the tomato row brings the tab back, so each row toggles its tab.
        click(tabs3, R.id.set_tomato_layout);
        confirm();
        assertEquals(View.VISIBLE, AppDriver.next(tabs3).findViewById(R.id.tab_tomato).getVisibility());
    }

    @Test
    public void taskSettingHidesCompletedTasksInTheTodoTab() throws Exception {
        Activity main = AccountSteps.signIn(unique("tsk"), task("done today", true), task("open today", false));
        RecyclerView list = main.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);

        Activity task = open(meRow(main, R.id.set_basic_layout), R.id.set_task);
        click(task, R.id.set_show_complete_task_layout);
        click(main, R.id.tab_todo);
        AppDriver.pauseAndResume(main);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A measure and a layout at 720 by 1280 make the RecyclerView create its item views, so
        // AppDriver.texts has text to read.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(1, AppDriver.texts(list).stream().filter(t -> t.contains("today")).count());
    }

    @Test
    public void themesIconsAndLockAreVipOnly() throws Exception {
        // A plain account without VIP: every step below ends at Vip3Activity and leaves the stored
        // setting unchanged.
        Activity main = AccountSteps.signIn(unique("nov"));
        click(main, R.id.tab_me);
        click(main, R.id.theme_red);
        Activity themes = AppDriver.next(main);
        assertEquals(SetThemeActivity.class, themes.getClass());
        // The b_3 theme card sends the plain account to Vip3Activity, and current_theme stays at
        // 0.
        themes.findViewById(R.id.b_3).findViewById(R.id.theme_layout).performClick();
        assertEquals(Vip3Activity.class, AppDriver.next(themes).getClass());
        assertEquals(0, SharedPre.instance().getInt("current_theme"));

        // The app icon row sits behind the set_more_layout screen, not on the me page itself.
        Activity icons = open(open(main, R.id.set_more_layout), R.id.set_app_icon_layout);
        assertEquals(Vip3Activity.class, open(icons, R.id.app_icon_layout_2).getClass());
        // alias 2 keeps its default enabled state, so the rejected choice changed no component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, alias(2));

        Activity lock = open(main, R.id.lock_layout);
        assertEquals(Vip3Activity.class, open(lock, R.id.password_layout).getClass());
        assertEquals(Vip3Activity.class, open(lock, R.id.fingerprint_layout).getClass());
    }

    private static int alias(int n) {
        return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), "com.zallavan.todolist.acty.SplashActivity" + (n == 0 ? "" : n)));
    }

    @Test
    public void vipSwitchesThemeAndTheAppRestartsInIt() throws Exception {
        Activity main = AccountSteps.signInVip(unique("thv"));
        // For a VIP, theme_red on the me page stores current_theme 1 and restarts. The theme
        // attribute color_5 then resolves to red_5.
        click(main, R.id.theme_red);
        main = AppDriver.next(main);
        assertEquals(1, SharedPre.instance().getInt("current_theme"));
        assertEquals(main.getColor(R.color.red_5), com.zallavan.todolist.util.ViewUtil.getAttrColor(main, R.attr.color_5));
        Activity themes = meRow(main, R.id.set_theme_layout);
        // The b_3 card stores theme 3, and the restarted MainActivity resolves color_5 to pink_5.
        themes.findViewById(R.id.b_3).findViewById(R.id.theme_layout).performClick();
        Activity restarted = AppDriver.next(themes);
        assertEquals(MainActivity.class, restarted.getClass());
        assertEquals(3, SharedPre.instance().getInt("current_theme"));
        assertEquals(restarted.getColor(R.color.pink_5), com.zallavan.todolist.util.ViewUtil.getAttrColor(restarted, R.attr.color_5));
    }

    @Test
    public void vipChoosesAnAppIcon() throws Exception {
        Activity main = AccountSteps.signInVip(unique("icn"));
        Activity icons = open(open(main, R.id.set_more_layout), R.id.set_app_icon_layout);
        assertEquals(SetAppIconActivity.class, icons.getClass());
        // Choosing icon 2 enables alias 2 and disables aliases 0 and 1, so only that component
        // stays enabled. current_app_icon records the choice as 2.
        click(icons, R.id.app_icon_layout_2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, alias(2));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, alias(0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, alias(1));
        assertEquals(2, SharedPre.instance().getInt("current_app_icon"));
    }

    @Test
    public void vipSetsAPin_nextStartAsksForIt() throws Exception {
        Activity main = AccountSteps.signInVip(unique("pin"));
        Activity set = open(open(main, R.id.lock_layout), R.id.password_layout);
        assertEquals(LockActivity.class, set.getClass());
        // Setting a PIN takes two matching entries. 1234 followed by 5678 shows lock_set_mismatch
        // and stores no lock_key. A fresh round of 1234 and 1234 finishes the screen and stores
        // 1234.
        type(set, R.id.pin_input, "1234");
        click(set, R.id.btn_sure);
        type(set, R.id.pin_input, "5678");
        click(set, R.id.btn_sure);
        assertEquals(set.getString(R.string.lock_set_mismatch), ((TextView) set.findViewById(R.id.status_text)).getText().toString());
        assertNull(SharedPre.instance().getString("lock_key"));
        type(set, R.id.pin_input, "1234");
        click(set, R.id.btn_sure);
        type(set, R.id.pin_input, "1234");
        click(set, R.id.btn_sure);
        assertTrue(set.isFinishing());
        assertEquals("1234", SharedPre.instance().getString("lock_key"));

        // With lock_key set, a fresh start shows LockActivity first. A wrong PIN keeps it open
        // with lock_wrong, and the right one continues to MainActivity.
        Activity lock = AppDriver.start();
        assertEquals(LockActivity.class, lock.getClass());
        type(lock, R.id.pin_input, "9999");
        click(lock, R.id.btn_sure);
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.lock_wrong), ((TextView) lock.findViewById(R.id.status_text)).getText().toString());
        type(lock, R.id.pin_input, "1234");
        click(lock, R.id.btn_sure);
        assertEquals(MainActivity.class, AppDriver.next(lock).getClass());
    }

    @Test
    public void vipSetsAFingerprintLock_nextStartChecksIt() throws Exception {
        // Fingerprint support is set up through the shadows: the system feature, detected hardware
        // and one enrolled fingerprint.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        Activity main = AccountSteps.signInVip(unique("fng"));
        Activity set = open(open(main, R.id.lock_layout), R.id.fingerprint_layout);
        assertEquals(FingerprintActivity.class, set.getClass());
        // The shadow delivers the success callback, and idle runs the main looper so that the
        // screen's reaction, finishing and storing finger_key as the string "true", has happened
        // before the asserts.
        fm.authenticationSucceeds();
        AppDriver.idle();
        assertTrue(set.isFinishing());
        assertEquals("true", SharedPre.instance().getString("finger_key"));

        Activity check = AppDriver.start();
        assertEquals(FingerprintActivity.class, check.getClass());
        // A failed attempt leaves the check screen open; only the later success moves on to
        // MainActivity.
        fm.authenticationFails();
        AppDriver.idle();
        assertFalse(check.isFinishing());
        fm.authenticationSucceeds();
        assertEquals(MainActivity.class, AppDriver.next(check).getClass());
    }

    @Test
    public void syncSettings_andExcelExportOfTheTasks() throws Exception {
        Activity main = AccountSteps.signIn(unique("syn"), task("first task", false), task("second task", true));
        RecyclerView list = main.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The cast to SetSyncActivity is needed because exportExcel is called on it directly
        // below.
        SetSyncActivity sync = (SetSyncActivity) meRow(main, R.id.set_sync_layout);
        // The sync_web row turns set_sync_all_web off, and its label then reads only_wifi.
        click(sync, R.id.sync_web_layout);
        assertFalse(SharedPre.instance().getBooleanDefTrue("set_sync_all_web"));
        assertEquals(sync.getString(R.string.only_wifi), ((TextView) sync.findViewById(R.id.sync_web_text)).getText().toString());
        // The sync status text is filled in asynchronously; the wait ends once it ends with
        // sync_not_yet_num_.
        AppDriver.waitFor(() -> ((TextView) sync.findViewById(R.id.sync_ed)).getText().toString().endsWith(sync.getString(R.string.sync_not_yet_num_)));
        assertEquals(DesktopVersionGuideActivity.class, open(sync, R.id.windows_view).getClass());
        assertEquals(DesktopDownloadActivity.class, open(sync, R.id.mac_download_text).getClass());
        // For this plain account, the sync switch button leads to Vip3Activity.
        assertEquals(Vip3Activity.class, open(sync, R.id.sync_open_btn).getClass());

        // The shadow's external storage must be mounted before exportExcel runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sync.exportExcel();
        File[] files = new File(Environment.getExternalStorageDirectory(), "TodoList").listFiles();
        assertEquals(1, files.length);
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // Three rows: a header row, whose column 3 reads task_content, and one row per task.
        assertEquals(3, sheet.getRows());
        assertEquals("task_content", sheet.getCell(3, 0).getContents());
        // The two task rows are compared as a set, so their order in the sheet is not pinned.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("first task", "second task")),
                new java.util.HashSet<>(java.util.Arrays.asList(sheet.getCell(3, 1).getContents(), sheet.getCell(3, 2).getContents())));
    }
}
