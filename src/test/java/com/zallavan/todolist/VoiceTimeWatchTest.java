/*
 * Covers three features of the app. First, time recognition in typed task text: the add dialog's
 * offer, applying it, and the setting that switches it off. Second, the long-press voice path,
 * where no speech engine exists and SharedPre counters enforce the daily and lifetime press
 * limits. Third, the watch screens, which find no device while TaskDBManager still builds the
 * watch's task list from the database. Helpers open the add dialog, type into it and read results
 * back from the task table through a raw SQL query.
 */
package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.SetSpeechActivity;
import com.zallavan.todolist.nlp.NlpRecognitionResult;
import com.zallavan.todolist.nlp.NlpTaskManager;
import com.zallavan.todolist.acty.WatchDeviceActivity;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.widget.AddTaskDialog;
import com.zallavan.todolist.widget.QuickSignUpDialog;
import com.zallavan.todolist.widget.SpeechSdkGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Time expressions in typed tasks, voice input and its limits, and the watch. */
@RunWith(AppTestRunner.class)
public class VoiceTimeWatchTest {

    /** Signs a new account up through the login screen and returns the main screen. */
    private static Activity signedInMain() {
        // Base-36 nanoTime keeps each account name distinct between tests.
        Activity main = AppDriver.signIn("v" + Long.toString(System.nanoTime(), 36), "pw1234");
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /**
     * Only dialogs shown after the click are searched, newest first, so an AddTaskDialog opened
     * earlier in the same test is never returned.
     */
    private static Dialog openAddDialog(Activity main) {
        int shown = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.btn_sure).performClick();
        AppDriver.idle();
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= shown; i--) {
            if (dialogs.get(i) instanceof AddTaskDialog) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no add dialog");
    }

    /**
     * Returns the recognised time text when the offer row is visible, or null when nothing was
     * recognised or the offer is off.
     */
    private static String type(Dialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.task_content_input)).setText(text);
        AppDriver.idle();
        View offer = dialog.findViewById(R.id.time_recognition_layout);
        return offer.getVisibility() == View.VISIBLE
                ? ((TextView) dialog.findViewById(R.id.recognition_time)).getText().toString() : null;
    }

    @Test
    public void typedTimeIsOfferedAndApplied_offNoTimeOrSettingOff() {
        Activity main = signedInMain();
        Dialog dialog = openAddDialog(main);
        // Plain text with no time gives null. The second text is offered as tomorrow at 15:00.
        assertEquals(null, type(dialog, "买牛奶"));
        assertEquals(main.getString(R.string.tomorrow) + " 15:00", type(dialog, "明天下午3点开会"));

        // recognition_use applies the offered time, and btn_sure then saves the task with it.
        dialog.findViewById(R.id.recognition_use).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        // The expected reminder is tomorrow at 15:00:00.000 local time, matching the offered text
        // to the millisecond.
        Calendar tomorrow3pm = Calendar.getInstance();
        tomorrow3pm.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow3pm.set(Calendar.HOUR_OF_DAY, 15);
        tomorrow3pm.set(Calendar.MINUTE, 0);
        tomorrow3pm.set(Calendar.SECOND, 0);
        tomorrow3pm.set(Calendar.MILLISECOND, 0);
        // The task is written in the background, so the row is polled before its value is
        // compared.
        AppDriver.waitFor(() -> storedReminder("明天下午3点开会") != null);
        assertEquals(tomorrow3pm.getTimeInMillis(), (long) storedReminder("明天下午3点开会"));

        // The speech setting's time recognition switch turns the offer off.
        Activity speech = Robolectric.buildActivity(SetSpeechActivity.class).setup().get();
        // One click toggles the time recognition setting, and a freshly opened add dialog then
        // offers nothing for the same text.
        AppDriver.click(speech, R.id.set_speech_recognition_layout);
        assertEquals(null, type(openAddDialog(main), "明天下午3点开会"));
    }

    @Test
    public void weekdayAndMonthDayExpressions() {
        // A bare Activity is enough as the context for timeRecognition; no sign-in is needed.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar now = Calendar.getInstance();

        // A weekday with no clock time gives a date but no reminder. The result must fall on a
        // Monday within 14 days.
        NlpRecognitionResult monday = NlpTaskManager.instance().timeRecognition(main, "下周一交报告");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monday.getNlpTime());
        assertFalse(monday.isHaveReminder());
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        // 86400000 is milliseconds per day. Integer division truncates, so a Monday 6.5 days ahead
        // counts as 6.
        long days = (monday.getNlpTime() - now.getTimeInMillis()) / 86400000L;
        assertTrue(days >= 0 && days < 14);

        // A month and day with a morning hour sets a reminder. The result must lie in the future,
        // so a date already past this year has to roll forward.
        NlpRecognitionResult march5 = NlpTaskManager.instance().timeRecognition(main, "3月5日 上午9点");
        c.setTimeInMillis(march5.getNlpTime());
        assertTrue(march5.isHaveReminder());
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertTrue(march5.getNlpTime() > now.getTimeInMillis());

        // Text without a time expression yields null rather than an empty result.
        assertEquals(null, NlpTaskManager.instance().timeRecognition(main, "买牛奶"));
    }

    /**
     * Reads reminderTime through the database's open helper. Returns the first matching row or
     * null when the task is not stored yet. try-with-resources closes the cursor on every path.
     */
    private static Long storedReminder(String content) {
        try (Cursor c = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT reminderTime FROM table_task WHERE taskContent = ?", new Object[]{content})) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    /**
     * Advancing the main looper 600 ms between down and up lets the view's delayed long-press
     * callback run before the touch ends.
     */
    private static void longPress(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.idle();
    }

    /**
     * ShadowDialog keeps every dialog shown since its last reset, so a guide from an earlier press
     * still counts until reset.
     */
    private static boolean shownSpeechGuide() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SpeechSdkGuideDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void voiceInputHasNoEngineHere_andNonVipLimitsHold() {
        Activity main = signedInMain();
        // Granting RECORD_AUDIO lets the press get past the permission check to the engine lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View add = main.findViewById(R.id.btn_sure);

        longPress(add);
        // Even with no engine available, the attempt is counted: speech_sdk_limit_num becomes 1.
        assertEquals("没有可用的语音引擎", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPre.instance().getInt("speech_sdk_limit_num"));

        // The daily limit (20 for a non-member) is reached by the presses of the day.
        for (int i = 1; i < 20; i++) {
            longPress(add);
        }
        assertFalse(shownSpeechGuide());
        longPress(add);
        assertTrue(shownSpeechGuide());
        assertEquals(20, SharedPre.instance().getInt("speech_sdk_limit_num"));

        // The lifetime limit (40) holds on a new day too.
        SharedPre.instance().setLong("speech_sdk_limit_date", System.currentTimeMillis() - 86400000L * 2);
        SharedPre.instance().setInt("speech_sdk_limit_total_num", 40);
        // Clears the guide shown by the daily limit so that shownSpeechGuide reports only the new
        // press.
        ShadowDialog.reset();
        longPress(add);
        assertTrue(shownSpeechGuide());
        assertEquals(40, SharedPre.instance().getInt("speech_sdk_limit_total_num"));
    }

    @Test
    public void watchFindsNoDevice_andItsListsComeFromTheDatabase() {
        Activity main = signedInMain();
        // A task is saved first so the watch list query has something to return.
        Dialog dialog = openAddDialog(main);
        ((TextView) dialog.findViewById(R.id.task_content_input)).setText("给手表的任务");
        dialog.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitFor(() -> storedReminder("给手表的任务") != null);

        Activity watch = Robolectric.buildActivity(WatchDeviceActivity.class).setup().get();
        AppDriver.idle();
        // Turning the watch sync on and asking the watch for access: no device answers.
        AppDriver.click(watch, R.id.sync_layout);
        AppDriver.click(watch, R.id.auth_layout);
        assertTrue(AppDriver.texts(watch).contains(watch.getString(R.string.not_connected)));

        final Message[] got = new Message[1];
        // Message.obtain(msg) copies the message because the looper recycles the original once
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        TaskDBManager.instance().queryTasksForWatch(handler, 7);
        AppDriver.waitFor(() -> got[0] != null);
        assertNotNull(got[0].obj);
        // The task list handed to the handler is expected to contain the saved task's text.
        assertTrue(String.valueOf(got[0].obj).contains("给手表的任务"));
        assertFalse(String.valueOf(got[0].obj).isEmpty());
    }
}
