/*
 * Covers two ways the app starts. On a fresh install, the first start reaches GuideActivity, and
 * clicking through its three page buttons leads to LoginActivity. After sign-in, the main screen
 * shows UpdateDialog only when the shared StubServer reports a higher versionCode than the
 * build's. The second test changes the shared StubServer config and resets it in finally, so later
 * tests see the default config even when an assertion fails.
 */
package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zallavan.todolist.acty.GuideActivity;
import com.zallavan.todolist.acty.LoginActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.widget.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

import backendstub.StubServer;

/** The app's start on a fresh install: Splash, Launch, then the guide, whose last page leads to sign-in. */
@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallReachesGuideThenLogin() {
        Activity guide = AppDriver.start();
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(AppDriver.texts(guide).contains(guide.getString(R.string.guide_title_1)));

        guide.findViewById(R.id.page_1_btn).performClick();
        guide.findViewById(R.id.page_2_btn).performClick();
        guide.findViewById(R.id.page_3_btn).performClick();
        assertEquals(LoginActivity.class, AppDriver.next(guide).getClass());
        // The first-open flag reads true by default and is false once the guide has been walked
        // through.
        assertTrue(!SharedPre.instance().getBooleanDefTrue("is_first_open_20200406"));
    }

    @Test
    public void mainScreenOffersOnlyANewerVersion() {
        Activity main = AppDriver.signIn("u" + Long.toString(System.nanoTime(), 36), "pw1234");
        // speech_sdk_limit_day_max reaching 20 is used as the sign that the main screen's config
        // has loaded, so the missing UpdateDialog is checked after the config has arrived.
        AppDriver.waitFor(() -> SharedPre.instance().getInt("speech_sdk_limit_day_max") == 20);
        assertNull(AppDriver.dialog(UpdateDialog.class));

        // The server now reports the build's own version code plus one, with the version name
        // 9.9.9 that the dialog is expected to show.
        StubServer.shared().setConfig("versionCode", BuildConfig.VERSION_CODE + 1);
        StubServer.shared().setConfig("versionName", "9.9.9");
        try {
            // A new MainActivity is launched so that it reads the changed config. The dialog
            // appears asynchronously, hence waitFor.
            AppDriver.launch(new Intent(main, MainActivity.class));
            AppDriver.waitFor(() -> AppDriver.dialog(UpdateDialog.class) != null);
            assertTrue(AppDriver.texts(AppDriver.dialog(UpdateDialog.class).getWindow().getDecorView()).toString().contains("9.9.9"));
        } finally {
            StubServer.shared().reset();
        }
    }
}
