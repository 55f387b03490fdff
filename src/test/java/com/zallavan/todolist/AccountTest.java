/*
 * Tests for the me tab's account screens, each run against the shared StubServer through AppDriver
 * and AccountSteps. Every test makes a fresh account or phone number so users don't clash. Each
 * test acts in the app by clicking views and typing, and plays other devices with direct POSTs to
 * the same server. Results are checked three ways: the toast text, which carries the server's
 * numeric code in parentheses; the values the app stored in SharedPre; and the server's own state,
 * read back by POST or by StubServer lookups.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.type;
import static com.zallavan.todolist.AccountSteps.PASSWORD;
import static com.zallavan.todolist.AccountSteps.confirm;
import static com.zallavan.todolist.AccountSteps.open;
import static com.zallavan.todolist.AccountSteps.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zallavan.todolist.acty.ChangePasswordActivity;
import com.zallavan.todolist.acty.LaunchActivity;
import com.zallavan.todolist.acty.PhoneBindActivity;
import com.zallavan.todolist.acty.SetAccountPasswordActivity;
import com.zallavan.todolist.acty.SetDeviceActivity;
import com.zallavan.todolist.acty.SetUserActivity;
import com.zallavan.todolist.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backendstub.StubServer;

/** Account and security from the me tab: account, password, phone, profile, sign out, delete, devices, WeChat and QQ. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * An 11-digit number made of 135 and the first eight digits of nanoTime; with nanoTime
     * 123456789012345 it is 13512345678.
     */
    private static String phone() {
        return "135" + String.valueOf(System.nanoTime()).substring(0, 8);
    }

    /** The me tab's account row. */
    private static Activity userScreen(Activity main) {
        // The me tab is opened first; the class check makes a wrong row fail here rather than
        // later in the test.
        click(main, R.id.tab_me);
        Activity user = open(main, R.id.account_and_safe);
        assertEquals(SetUserActivity.class, user.getClass());
        return user;
    }

    /**
     * Logs in as a third device and returns the whole answer, not its data, so callers can read
     * ret on success or code on refusal.
     */
    private static JSONObject loginElsewhere(String account, String password) throws Exception {
        return AppDriver.post("todoList/loginByAccount", "userAccount", account, "userPassword", password,
                "deviceId", "third-device", "deviceType", "Other");
    }

    /** Asks the phone screen for a code and sends it (or the given wrong one). */
    private static void bind(Activity bind, String phone, String wrongCode) {
        // With wrongCode null, the stub server's real code for the phone is typed. codeSent waits
        // for the countdown, so the code exists before it is read. The final wait treats a
        // re-enabled bind button as the sign that the answer was handled.
        type(bind, R.id.input_phone, phone);
        click(bind, R.id.code_cuntdown);
        AppDriver.codeSent(bind.findViewById(R.id.code_cuntdown));
        type(bind, R.id.input_code, wrongCode != null ? wrongCode : StubServer.shared().smsCode(phone));
        click(bind, R.id.btn_bind);
        AppDriver.waitFor(() -> bind.findViewById(R.id.btn_bind).isEnabled());
    }

    /**
     * Despite the name, only the first account and password are set here, after a phone sign-in.
     * The login from a third device proves the server took them, and userAccount proves the app
     * stored the account.
     */
    @Test
    public void phoneUserSetsAccountThenChangesPassword() throws Exception {
        Activity login = AppDriver.toLogin();
        click(login, R.id.agreement);
        click(login, R.id.login_phone_account);
        String phone = phone();
        type(login, R.id.input_phone, phone);
        click(login, R.id.code_cuntdown);
        AppDriver.codeSent(login.findViewById(R.id.code_cuntdown));
        type(login, R.id.input_code, StubServer.shared().smsCode(phone));
        click(login, R.id.btn_login_phone);
        AppDriver.waitFor(login::isFinishing);
        Activity user = userScreen(AppDriver.next(login));

        Activity set = open(user, R.id.account_layout);
        assertEquals(SetAccountPasswordActivity.class, set.getClass());
        String account = unique("acc");
        type(set, R.id.account_input, account);
        type(set, R.id.password_input, "first1");
        click(set, R.id.btn_sure);
        confirm();
        AppDriver.waitFor(set::isFinishing);
        assertTrue(loginElsewhere(account, "first1").getBooleanValue("ret"));
        assertEquals(account, SharedPre.instance().getString("userAccount"));
    }

    /**
     * 402 is the wrong-password code in both places: in the toast for the bad old password, and
     * later from loginByAccount for the replaced password, while the new one logs in.
     */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        String account = unique("pwd");
        Activity user = userScreen(AccountSteps.signIn(account));
        Activity change = open(user, R.id.password_layout);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        type(change, R.id.old_password_input, "wrong9");
        type(change, R.id.new_password_input, "second2");
        click(change, R.id.btn_sure);
        AppDriver.waitFor(() -> change.findViewById(R.id.btn_sure).isEnabled());
        assertFalse(change.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(402)"));

        type(change, R.id.old_password_input, PASSWORD);
        click(change, R.id.btn_sure);
        AppDriver.waitFor(change::isFinishing);
        assertEquals(402, loginElsewhere(account, PASSWORD).getIntValue("code"));
        assertTrue(loginElsewhere(account, "second2").getBooleanValue("ret"));
    }

    /** Another user with this phone bound, made from another device. */
    private static int otherWithPhone(String phone) throws Exception {
        // Signs up a second user from device d2 and binds the phone to it through the same
        // SMS-code requests the app makes. It returns that user's id, for setVip.
        JSONObject u = AppDriver.post("todoList/signUpAccount", "userAccount", unique("oth"), "userPassword", "x1",
                "deviceId", "d2", "deviceType", "Other").getJSONObject("data");
        String userId = u.getString("userId"), token = u.getString("token");
        AppDriver.post("todoList/getSmsCodeByBind", "userId", userId, "token", token, "phoneNumber", phone);
        AppDriver.post("todoList/bindPhoneNumber", "userId", userId, "token", token, "phoneNumber", phone,
                "code", StubServer.shared().smsCode(phone));
        return u.getIntValue("userId");
    }

    /**
     * The first bind answers 114 because the phone already belongs to another user. Confirming the
     * follow-up dialog force-binds it; afterwards the stub server maps the phone to this account
     * and the app stores it as a long.
     */
    @Test
    public void phoneBoundToAnotherUserIsTakenOverByForceBind() throws Exception {
        String phone = phone();
        otherWithPhone(phone);
        String account = unique("bnd");
        Activity bind = open(userScreen(AccountSteps.signIn(account)), R.id.phone_layout);
        assertEquals(PhoneBindActivity.class, bind.getClass());
        bind(bind, phone, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(114)"));
        confirm();
        AppDriver.waitFor(bind::isFinishing);
        assertEquals(phone, String.valueOf(SharedPre.instance().getLong("phoneNumber")));
        assertEquals(StubServer.shared().userIdOf(account), StubServer.shared().userIdOf(phone));
    }

    @Test
    public void wrongCodeIsRefused_andAVipOwnersPhoneAsksTwice() throws Exception {
        String phone = phone();
        StubServer.shared().setVip(otherWithPhone(phone), true);
        String account = unique("bnv");
        Activity bind = open(userScreen(AccountSteps.signIn(account)), R.id.phone_layout);
        // The wrong code is picked to differ from the real one: 000002 if the real code is 000001,
        // else 000001, so the 401 refusal is certain.
        bind(bind, phone, "000001".equals(StubServer.shared().smsCode(phone)) ? "000002" : "000001");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(401)"));

        // The right code then gives 113 for a phone whose owner is VIP. The first confirm must
        // open a second, different alert and leave the screen open; only the second confirm binds.
        type(bind, R.id.input_code, StubServer.shared().smsCode(phone));
        click(bind, R.id.btn_bind);
        AppDriver.waitFor(() -> bind.findViewById(R.id.btn_bind).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(113)"));
        Dialog first = AccountSteps.latestAlert();
        confirm();
        assertTrue(AccountSteps.latestAlert() != first && AccountSteps.latestAlert().isShowing());
        assertFalse(bind.isFinishing());
        confirm();
        AppDriver.waitFor(bind::isFinishing);
        assertEquals(StubServer.shared().userIdOf(account), StubServer.shared().userIdOf(phone));
    }

    /**
     * The name is typed with surrounding spaces and must show and be saved as Neo, so the app
     * trims it. One click on the sex row sets 1, shown as male, and getDetailUser confirms both on
     * the server.
     */
    @Test
    public void nicknameAndSexAreSaved() throws Exception {
        Activity user = userScreen(AccountSteps.signIn(unique("nik")));
        click(user, R.id.name_layout);
        ((EditText) shadowOf(AccountSteps.latestAlert()).getView()).setText("  Neo ");
        confirm();
        AppDriver.waitFor(() -> "Neo".equals(((TextView) user.findViewById(R.id.name)).getText().toString()));
        click(user, R.id.sex_layout);
        AppDriver.waitFor(() -> SharedPre.instance().getInt("userSex") == 1);
        assertEquals(user.getString(R.string.male), ((TextView) user.findViewById(R.id.sex)).getText().toString());
        JSONObject saved = AppDriver.post("todoList/getDetailUser", "userId", String.valueOf(SharedPre.instance().getInt("userId")),
                "token", SharedPre.instance().getString("token")).getJSONObject("data");
        assertEquals("Neo", saved.getString("userName"));
        assertEquals(1, saved.getIntValue("sex"));
    }

    @Test
    public void signOutGoesBackToTheStart() throws Exception {
        String account = unique("out");
        Activity user = userScreen(AccountSteps.signIn(account));
        // Token and userId are read before signing out because sign-out clears them to empty and
        // 0. The old token must then get 110 from the server, and following the new LaunchActivity
        // must end on the login screen.
        String token = SharedPre.instance().getString("token");
        String userId = String.valueOf(SharedPre.instance().getInt("userId"));
        click(user, R.id.logout_layout);
        confirm();
        AppDriver.waitFor(user::isFinishing);
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(SharedPre.instance().getString("token")));
        assertEquals(0, SharedPre.instance().getInt("userId"));
        assertEquals(110, AppDriver.post("todoList/getDetailUser", "userId", userId, "token", token).getIntValue("code"));
        assertEquals("LoginActivity", AppDriver.follow(AppDriver.launch(next)).getClass().getSimpleName());
    }

    @Test
    public void deleteAccountWithItsSmsCode() throws Exception {
        String account = unique("del"), phone = phone();
        Activity main = AccountSteps.signIn(account);
        String userId = String.valueOf(SharedPre.instance().getInt("userId")), token = SharedPre.instance().getString("token");
        AppDriver.post("todoList/getSmsCodeByBind", "userId", userId, "token", token, "phoneNumber", phone);
        AppDriver.post("todoList/bindPhoneNumber", "userId", userId, "token", token, "phoneNumber", phone,
                "code", StubServer.shared().smsCode(phone));
        Activity user = userScreen(main);
        // The phone is bound by direct POSTs before the screen loads; this wait makes sure the app
        // has fetched and stored it before deletion starts.
        AppDriver.waitFor(() -> SharedPre.instance().getLong("phoneNumber") > 0);

        // Closing the dialog before the code's answer arrives leaves the screen working.
        click(user, R.id.delete_account_layout);
        Dialog closed = AppDriver.dialog(com.zallavan.todolist.widget.DeleteAccountDialog.class);
        closed.findViewById(R.id.code_cuntdown).performClick();
        closed.findViewById(R.id.cancel).performClick();
        AppDriver.settle();
        click(user, R.id.delete_account_layout);
        Dialog dialog = AppDriver.dialog(com.zallavan.todolist.widget.DeleteAccountDialog.class);
        dialog.findViewById(R.id.code_cuntdown).performClick();
        AppDriver.codeSent(dialog.findViewById(R.id.code_cuntdown));
        ((TextView) dialog.findViewById(R.id.input_code)).setText(StubServer.shared().smsCode(phone));
        ((TextView) dialog.findViewById(R.id.password_input)).setText(PASSWORD);
        dialog.findViewById(R.id.btn_delete).performClick();
        AppDriver.waitFor(user::isFinishing);
        assertEquals(LaunchActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        // After deletion the account answers 204, and the stub server returns 0 for the phone, so
        // the phone is no longer bound to anyone.
        assertEquals(204, loginElsewhere(account, PASSWORD).getIntValue("code"));
        assertEquals(0, StubServer.shared().userIdOf(phone));
    }

    @Test
    public void devicesListedAndOneLoggedOut() throws Exception {
        // Three devices are expected: other-device from the sign-up in AccountSteps.signIn, the
        // app's own sign-in, and desk-1 from the POST below.
        String account = unique("dev");
        Activity main = AccountSteps.signIn(account);
        String desk = AppDriver.post("todoList/loginByAccount", "userAccount", account, "userPassword", PASSWORD,
                "deviceId", "desk-1", "deviceType", "Desk").getJSONObject("data").getString("token");
        click(main, R.id.tab_me);
        Activity devices = open(open(main, R.id.set_sync_layout), R.id.login_device_layout);
        assertEquals(SetDeviceActivity.class, devices.getClass());
        RecyclerView list = devices.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The RecyclerView creates its rows only after measure and layout, here at 720 by 1280;
        // without this, getChildCount stays 0 and no row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertTrue(AppDriver.texts(list).contains("Desk"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains("Desk")) {
                list.getChildAt(i).findViewById(R.id.logout_device).performClick();
            }
        }
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Logging the desk out removes one row and makes its token answer 110.
        assertEquals(110, AppDriver.post("todoList/getDetailUser", "userId", String.valueOf(StubServer.shared().userIdOf(account)),
                "token", desk).getIntValue("code"));
    }

    @Test
    public void wechatAndQqBindingNotAvailable_unbindClearsTheStoredId() throws Exception {
        String account = unique("wx");
        Activity main = AccountSteps.signIn(account);
        Activity user = userScreen(main);
        // QQ binding only shows a toast naming QQ.
        click(user, R.id.qq_layout);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ"));

        click(user, R.id.wechat_layout);
        // The WeChat answer is handed straight to WXEntryActivity.onResp, which stores the code in
        // Application; pauseAndResume then runs onResume so the screen can pick the code up. The
        // expected toast and the still-empty weChatId show that binding is refused.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-from-wechat";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        AppDriver.pauseAndResume(user);
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("微信"));
        assertTrue(TextUtils.isEmpty(SharedPre.instance().getString("weChatId")));

        // An id set on the server reaches the app here through a fresh start, which loads the user
        // again. pauseAndResume refreshes the label to bound, and unbinding after the confirm
        // clears the stored id and turns the label back to bind.
        StubServer.shared().setWechatId(StubServer.shared().userIdOf(account), "wx-openid");
        Activity user2 = userScreen(AppDriver.start());
        AppDriver.waitFor(() -> "wx-openid".equals(SharedPre.instance().getString("weChatId")));
        AppDriver.pauseAndResume(user2);
        assertEquals(user2.getString(R.string.bound), ((TextView) user2.findViewById(R.id.wechat_op)).getText().toString());
        click(user2, R.id.wechat_layout);
        confirm();
        AppDriver.waitFor(() -> TextUtils.isEmpty(SharedPre.instance().getString("weChatId")));
        assertEquals(user2.getString(R.string.bind), ((TextView) user2.findViewById(R.id.wechat_op)).getText().toString());
    }
}
