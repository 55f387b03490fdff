package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zallavan.todolist.acty.GuideActivity;
import com.zallavan.todolist.acty.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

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
        assertTrue(!SharedPre.instance().getBooleanDefTrue("is_first_open_20200406"));
    }
}
