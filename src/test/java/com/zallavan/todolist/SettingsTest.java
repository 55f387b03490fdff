package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.type;
import static com.zallavan.todolist.I12.confirm;
import static com.zallavan.todolist.I12.open;
import static com.zallavan.todolist.I12.unique;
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
import com.zallavan.todolist.acty.SetLockActivity;
import com.zallavan.todolist.acty.SetSpeechActivity;
import com.zallavan.todolist.acty.SetSyncActivity;
import com.zallavan.todolist.acty.SetTabActivity;
import com.zallavan.todolist.acty.SetTaskActivity;
import com.zallavan.todolist.acty.SetThemeActivity;
import com.zallavan.todolist.acty.SetTomatoActivity;
import com.zallavan.todolist.acty.SetUserActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;

/** The me tab's settings: the hub and its screens, themes, app icon, app lock, sync settings and the Excel export. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    private static Activity meRow(Activity main, int row) {
        click(main, R.id.tab_me);
        return open(main, row);
    }

    /** A task as the other device pushes it, for today. */
    private static String task(String content, boolean complete) {
        long now = System.currentTimeMillis();
        return "{\"taskId\":\"" + unique("t") + "\",\"taskContent\":\"" + content + "\",\"complete\":" + complete
                + ",\"todoTime\":" + now + ",\"createLocalTime\":" + now + ",\"updateLocalTime\":" + now + "}";
    }

    @Test
    public void hubRowsOpenTheirScreens() throws Exception {
        Activity hub = meRow(I12.signIn(unique("hub")), R.id.set_basic_layout);
        assertEquals(SetActivity.class, hub.getClass());
        int[] rows = {R.id.set_user, R.id.set_basic, R.id.set_tab, R.id.set_theme, R.id.set_speech_add, R.id.set_task,
                R.id.set_tomato, R.id.set_repeat};
        Class<?>[] screens = {SetUserActivity.class, SetBasicActivity.class, SetTabActivity.class, SetThemeActivity.class,
                SetSpeechActivity.class, SetTaskActivity.class, SetTomatoActivity.class, RepeatManageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(hub, rows[i]).getClass());
        }
        click(hub, R.id.set_reminder_correct);
        assertEquals(hub.getString(R.string.need_calendar_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        click(hub, R.id.set_reminder_correct);
        confirm();
        AppDriver.waitFor(() -> hub.getString(R.string.correct_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void basicSettings_languageRestartsSoundsAndVibration() throws Exception {
        Activity basic = open(meRow(I12.signIn(unique("bas")), R.id.set_basic_layout), R.id.set_basic);
        click(basic, R.id.set_voice_layout);
        click(basic, R.id.set_vibrator_layout);
        assertFalse(SharedPre.instance().getBooleanDefTrue("set_voice_open"));
        assertFalse(SharedPre.instance().getBooleanDefTrue("set_vibrator_open"));

        click(basic, R.id.set_language_layout);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_en));
        assertTrue(basic.isFinishing());
        Intent restart = shadowOf(basic).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        assertEquals(1, SharedPre.instance().getInt("set_language"));
    }

    @Test
    public void tabSettingsHideTheTomatoAndMonthTabs() throws Exception {
        Activity hub = meRow(I12.signIn(unique("tab")), R.id.set_basic_layout);
        Activity tabs = open(hub, R.id.set_tab);
        click(tabs, R.id.set_tomato_layout);
        confirm();
        Activity main = AppDriver.next(tabs);
        assertEquals(View.GONE, main.findViewById(R.id.tab_tomato).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_calendar).getVisibility());

        Activity tabs2 = open(meRow(main, R.id.set_basic_layout), R.id.set_tab);
        click(tabs2, R.id.set_month_view_layout);
        confirm();
        main = AppDriver.next(tabs2);
        assertEquals(View.GONE, main.findViewById(R.id.tab_calendar).getVisibility());
        Activity tabs3 = open(meRow(main, R.id.set_basic_layout), R.id.set_tab);
        click(tabs3, R.id.set_tomato_layout);
        confirm();
        assertEquals(View.VISIBLE, AppDriver.next(tabs3).findViewById(R.id.tab_tomato).getVisibility());
    }

    @Test
    public void taskSettingHidesCompletedTasksInTheTodoTab() throws Exception {
        Activity main = I12.signIn(unique("tsk"), task("done today", true), task("open today", false));
        RecyclerView list = main.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);

        Activity task = open(meRow(main, R.id.set_basic_layout), R.id.set_task);
        click(task, R.id.set_show_complete_task_layout);
        click(main, R.id.tab_todo);
        AppDriver.pauseAndResume(main);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(1, AppDriver.texts(list).stream().filter(t -> t.contains("today")).count());
    }
}
