/*
 * Drives sign-in end to end from the login screen. Each test reaches the login activity through
 * AppDriver, types into its views and clicks them, then checks toasts, the next started activity
 * and what SharedPre holds. Account names and phone numbers carry a nanoTime suffix, so tests that
 * share StubServer.shared() do not collide. Some tests set up the server first by posting to its
 * endpoints. Most tests tick the agreement before signing in, because without it the agreement
 * dialog appears instead.
 */
package com.zallavan.todolist;

import static com.zallavan.todolist.AppDriver.click;
import static com.zallavan.todolist.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zallavan.todolist.acty.ForgetPasswordActivity;
import com.zallavan.todolist.acty.LoginActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.WebActivity;
import com.zallavan.todolist.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backendstub.StubServer;

/** Signing in from the app's start, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Appends System.nanoTime in base 36, for example "ann" followed by digits and lowercase
     * letters, so repeated calls and runs against the shared server use different names.
     */
    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /**
     * Fills both fields and presses the account sign-in button, then returns the same activity
     * without waiting for any request to finish.
     */
    private static Activity loginWithAccount(Activity login, String account, String password) {
        type(login, R.id.input_account, account);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login_account);
        return login;
    }

    /**
     * An unknown account is signed up through the quick sign-up dialog. Success finishes the login
     * screen, starts MainActivity and stores the userId, token and account, after which a fresh
     * start skips login.
     */
    @Test
    public void unknownAccountSignsUpThenSignsIn_andSecondStartSkipsLogin() {
        Activity login = AppDriver.toLogin();
        assertEquals(LoginActivity.class, login.getClass());
        String account = unique("ann");

        // Without the agreement ticked, the agreement dialog asks first.
        loginWithAccount(login, account, "pw1234");
        Dialog agreement = AppDriver.dialog(com.zallavan.todolist.widget.AgreementAgreeDialog.class);
        agreement.findViewById(R.id.agree).performClick();

        // The sign-in button is pressed again after agreeing, and QuickSignUpDialog is awaited
        // from this press.
        click(login, R.id.btn_login_account);
        AppDriver.waitFor(() -> AppDriver.dialog(com.zallavan.todolist.widget.QuickSignUpDialog.class) != null);
        Dialog signUp = AppDriver.dialog(com.zallavan.todolist.widget.QuickSignUpDialog.class);
        // Advances the main looper's clock by five seconds, so main-thread work posted with a
        // delay in that span runs before go is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        signUp.findViewById(R.id.go).performClick();
        // The login activity finishing marks the end of sign-up and sign-in.
        AppDriver.waitFor(login::isFinishing);

        assertEquals(MainActivity.class, AppDriver.activityClass(shadowOf(login).getNextStartedActivity()));
        // The userId saved as an int must equal the id the server holds for this account.
        assertEquals(StubServer.shared().userIdOf(account), SharedPre.instance().getInt("userId"));
        assertFalse(TextUtils.isEmpty(SharedPre.instance().getString("token")));
        assertEquals(account, SharedPre.instance().getString("userAccount"));

        // The next start goes straight to the main screen.
        assertEquals(MainActivity.class, AppDriver.start().getClass());
    }

    /**
     * An empty account and an all-digit account are refused by local toasts, then a real account
     * with the wrong password is refused and nothing is stored.
     */
    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        String account = unique("bob");
        // The account is created directly through the backend with password "right1", so the later
        // "wrong1" attempt targets an existing account.
        AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "right1", "deviceId", "d", "deviceType", "t");
        Activity login = AppDriver.toLogin();
        // Ticks the agreement up front so no agreement dialog interrupts the sign-in attempts.
        click(login, R.id.agreement);

        loginWithAccount(login, "", "x");
        assertEquals(login.getString(R.string.tip_cannot_empty), ShadowToast.getTextOfLatestToast());
        loginWithAccount(login, "12345", "x");
        assertEquals(login.getString(R.string.tip_account_cannot_number), ShadowToast.getTextOfLatestToast());

        loginWithAccount(login, account, "wrong1");
        // The button being enabled again is taken as the end of the refused request. The toast
        // must then contain the given characters, the screen must stay open and no token may be
        // stored.
        AppDriver.waitFor(() -> login.findViewById(R.id.btn_login_account).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(SharedPre.instance().getString("token")));
    }

    /**
     * Phone sign-in with an SMS code. A wrong code leaves the screen open. The code the server
     * issued for the number signs in and saves the number both as text and as a long.
     */
    @Test
    public void phoneNumberAndSmsCode() {
        Activity login = AppDriver.toLogin();
        click(login, R.id.agreement);
        click(login, R.id.login_phone_account);
        // "139" plus the first eight decimal digits of nanoTime gives an eleven-digit number that
        // varies from run to run.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(login, R.id.input_phone, phone);
        click(login, R.id.code_cuntdown);
        AppDriver.codeSent(login.findViewById(R.id.code_cuntdown));

        // Picks a code certain to differ from the issued one: if the server's code is "000000" it
        // types "111111", otherwise "000000".
        type(login, R.id.input_code, "000000".equals(StubServer.shared().smsCode(phone)) ? "111111" : "000000");
        click(login, R.id.btn_login_phone);
        AppDriver.waitFor(() -> login.findViewById(R.id.btn_login_phone).isEnabled());
        assertFalse(login.isFinishing());

        type(login, R.id.input_code, StubServer.shared().smsCode(phone));
        click(login, R.id.btn_login_phone);
        AppDriver.waitFor(login::isFinishing);
        assertEquals(phone, SharedPre.instance().getString("last_login_phone"));
        // phoneNumber is stored as a long, so it is turned back into text to compare with the
        // eleven-digit string.
        assertEquals(phone, String.valueOf(SharedPre.instance().getLong("phoneNumber")));
    }

    /**
     * Binds a phone to a new account through the backend, resets the password on
     * ForgetPasswordActivity using the SMS code, then signs in with the new password.
     */
    @Test
    public void forgotPasswordThenSignInWithTheNewOne() throws Exception {
        String account = unique("cat");
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        com.alibaba.fastjson.JSONObject user = AppDriver.post("todoList/signUpAccount", "userAccount", account,
                "userPassword", "old111", "deviceId", "d", "deviceType", "t").getJSONObject("data");
        String userId = user.getString("userId"), token = user.getString("token");
        // Binding needs a code requested for that phone and then sent back with bindPhoneNumber,
        // so the phone is tied to the account before the reset screen asks for it.
        AppDriver.post("todoList/getSmsCodeByBind", "userId", userId, "token", token, "phoneNumber", phone);
        AppDriver.post("todoList/bindPhoneNumber", "userId", userId, "token", token, "phoneNumber", phone,
                "code", StubServer.shared().smsCode(phone));

        Activity login = AppDriver.toLogin();
        click(login, R.id.forget_password);
        Activity forget = AppDriver.next(login);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        type(forget, R.id.input_phone, phone);
        click(forget, R.id.code_cuntdown);
        AppDriver.codeSent(forget.findViewById(R.id.code_cuntdown));
        type(forget, R.id.input_code, StubServer.shared().smsCode(phone));
        type(forget, R.id.password_input, "new222");
        click(forget, R.id.btn_bind);
        // The reset screen finishing leaves the same login activity, which is reused for the
        // sign-in with "new222".
        AppDriver.waitFor(forget::isFinishing);

        click(login, R.id.agreement);
        loginWithAccount(login, account, "new222");
        AppDriver.waitFor(login::isFinishing);
        assertEquals(StubServer.shared().userIdOf(account), SharedPre.instance().getInt("userId"));
    }

    /**
     * Each agreement link sets Application.tempWebUrl to its asset page and starts WebActivity.
     * Building that activity from the captured intent checks that it can be set up.
     */
    @Test
    public void agreementsOpenFromTheLoginScreen() {
        Activity login = AppDriver.toLogin();
        click(login, R.id.user_agreement);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/user_agreement.html", Application.tempWebUrl);
        assertNotNull(Robolectric.buildActivity(WebActivity.class, web).setup().get());
        click(login, R.id.privacy_agreement);
        assertEquals("file:///android_asset/privacy_agreement.html", Application.tempWebUrl);
    }

    /**
     * QQ sign-in shows a toast naming QQ. WeChat sign-in receives an authorisation code through
     * WXEntryActivity, and the refusal shows as a toast with no token saved.
     */
    @Test
    public void wechatAndQqSignInSayNotAvailable() {
        Activity login = AppDriver.toLogin();
        click(login, R.id.agreement);
        click(login, R.id.login_qq);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ"));

        click(login, R.id.login_wechat);
        // WeChat answers through its callback activity with an authorisation code (the SDK hands
        // it to onResp), which the backend does not accept here.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-from-wechat";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The login activity goes through pause and resume after the callback, as when the user
        // returns to it, before the toast is awaited.
        AppDriver.pauseAndResume(login);
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("微信"));
        assertTrue(TextUtils.isEmpty(SharedPre.instance().getString("token")));
    }
}
