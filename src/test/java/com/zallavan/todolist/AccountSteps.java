package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.StubServer;

/** Steps shared by the settings and account tests. */
final class AccountSteps {
    static final String PASSWORD = "pw1234";

    private AccountSteps() {
    }

    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /**
     * The account is made on another device, which pushes the given tasks (sync JSON); this one signs
     * in through the login screen. Returns the main screen.
     */
    static Activity signIn(String account, String... tasks) throws Exception {
        com.alibaba.fastjson.JSONObject other = AppDriver.post("todoList/signUpAccount", "userAccount", account,
                "userPassword", PASSWORD, "deviceId", "other-device", "deviceType", "Other").getJSONObject("data");
        if (tasks.length > 0) {
            AppDriver.post("todoList/syncPushData", "userId", other.getString("userId"), "token", other.getString("token"),
                    "tasksJson", "[" + String.join(",", tasks) + "]");
        }
        return AppDriver.signIn(account, PASSWORD);
    }

    /** A VIP user (a test's own call on the stand-in), refreshed as the app does when the me tab opens. */
    static Activity signInVip(String account) throws Exception {
        Activity main = signIn(account);
        StubServer.shared().setVip(StubServer.shared().userIdOf(account), true);
        click(main, R.id.tab_me);
        AppDriver.waitFor(() -> SharedPre.instance().getBoolean("isDoublemint"));
        return main;
    }

    /** Clicks the view and builds the screen it started. */
    static Activity open(Activity from, int id) {
        click(from, id);
        return AppDriver.next(from);
    }

    /** Presses the latest dialog's confirm button. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
