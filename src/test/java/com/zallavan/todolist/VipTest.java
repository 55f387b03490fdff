/*
 * Drives the membership screens through AppDriver and checks what they leave behind: StubServer's
 * order records and the SharedPre flag "isDoublemint". Each test starts with signedInMain, which
 * stores a fresh account name in the account field. orders() and history() both depend on that
 * field, so they only work after signedInMain has run. Purchases go through PaySelectDialog, and a
 * test waits for a toast or for Application.tempAfterVip before it reads the order list.
 * giftBannerOpensPurchaseScreenWithActivityDialog changes server config and resets the whole
 * server in its finally block.
 */
package com.zallavan.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zallavan.todolist.acty.HabitExchangeActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.RechargeHistoryActivity;
import com.zallavan.todolist.acty.SetVipActivity;
import com.zallavan.todolist.acty.Vip3Activity;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiStartLottery;
import com.zallavan.todolist.widget.Activity101GuideDialog;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.PaySelectDialog;
import com.zallavan.todolist.widget.QuickSignUpDialog;
import com.zallavan.todolist.widget.VipGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backendstub.StubServer;

/** Membership: purchase screen, payments that end unpaid, member state, coupons, orders, exchanges. */
@RunWith(AppTestRunner.class)
public class VipTest {

    /**
     * Set by each signedInMain call. orders() resolves the user id from it, so it always names the
     * most recently created account.
     */
    private String account;

    /** Signs a new account up through the login screen (made VIP on the stand-in first if asked) and returns the main screen. */
    private Activity signedInMain(boolean vip) throws Exception {
        // Base-36 nanoTime gives each call a distinct name, so tests never reuse an account that
        // already exists on the shared StubServer.
        account = "m" + Long.toString(System.nanoTime(), 36);
        // The account must exist on the server before setVip can look up its user id, so the
        // member case registers it with a direct post before signing in.
        if (vip) {
            AppDriver.post("todoList/signUpAccount", "userAccount", account, "userPassword", "pw1234", "deviceId", "other", "deviceType", "t");
            StubServer.shared().setVip(StubServer.shared().userIdOf(account), true);
        }
        Activity main = AppDriver.signIn(account, "pw1234");
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /**
     * Returns the same activity so calls can chain, as in meTab(main).findViewById(...).
     */
    private static Activity meTab(Activity main) {
        AppDriver.click(main, R.id.tab_me);
        return main;
    }

    /**
     * Robolectric only records started activities, so the intent is checked for Vip3Activity with
     * rechargeFrom 3 and then launched by hand.
     */
    private static Activity openPurchaseFromUpsell(Activity main) {
        AppDriver.click(meTab(main), R.id.vip_none_btn);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Vip3Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("rechargeFrom", 0));
        return AppDriver.launch(intent);
    }

    /** The user's orders on the stand-in, paid or not, oldest first. */
    private JSONArray orders() {
        // Reads straight from the server, so orders that were never paid are counted too.
        return JSON.parseArray(StubServer.shared().orders(StubServer.shared().userIdOf(account)));
    }

    /**
     * Opens the purchase screen's overflow menu and picks item_1, which leads to
     * RechargeHistoryActivity.
     */
    private static Activity history(Activity vip) {
        AppDriver.click(vip, R.id.more);
        // performIdentifierAction runs the menu's click handling as if the item had been tapped.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_1, 0);
        Activity history = AppDriver.next(vip);
        assertEquals(RechargeHistoryActivity.class, history.getClass());
        return history;
    }

    @Test
    public void plansPaidWithAlipayOrWechatEndUnpaid() throws Exception {
        // A non-member enters through the Me tab upsell, so the screen shows the plain plan prices
        // rather than the upgrade layout.
        Activity vip = openPurchaseFromUpsell(signedInMain(false));
        assertEquals("12", ((TextView) vip.findViewById(R.id.price_month)).getText().toString());
        assertEquals("148", ((TextView) vip.findViewById(R.id.price_forever)).getText().toString());

        // The first plan is paid through the alipay button; the test waits for the failure toast,
        // which the payment step raises in this environment.
        AppDriver.click(vip, R.id.vip_1_layout);
        AppDriver.dialog(PaySelectDialog.class).findViewById(R.id.alipay).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The third plan goes through wxpay, which ends by setting Application.tempAfterVip
        // instead of showing a toast, so the wait is on that flag.
        AppDriver.click(vip, R.id.vip_3_layout);
        AppDriver.dialog(PaySelectDialog.class).findViewById(R.id.wxpay).performClick();
        AppDriver.waitFor(() -> Application.tempAfterVip);

        // Both attempts are recorded as orders, yet the local member flag stays false because
        // neither order was paid.
        assertEquals(2, orders().size());
        assertFalse(SharedPre.instance().getBoolean("isDoublemint"));
        // Pausing and resuming after the failed payments must not close the purchase screen.
        AppDriver.pauseAndResume(vip);
        assertFalse(vip.isFinishing());
    }

    @Test
    public void memberSeesMemberStateAndSettings() throws Exception {
        // The member layout appears only after the member state arrives, hence the wait before
        // checking visibility.
        Activity main = meTab(signedInMain(true));
        AppDriver.waitFor(() -> main.findViewById(R.id.vip_opened_layout).getVisibility() == View.VISIBLE);
        assertTrue(SharedPre.instance().getBoolean("isDoublemint"));
        assertEquals(View.GONE, main.findViewById(R.id.vip_none_layout).getVisibility());

        AppDriver.click(main, R.id.vip_opened_layout);
        Activity settings = AppDriver.next(main);
        assertEquals(SetVipActivity.class, settings.getClass());

        // The purchase screen asks for the member's upgrade path.
        Activity vip = AppDriver.launch(new Intent(main, Vip3Activity.class).putExtra("rechargeFrom", 3));
        // For a member, the screen loads an upgrade offer and shows vip_update_layout with a
        // non-empty expiry time once it answers.
        AppDriver.waitFor(() -> vip.findViewById(R.id.vip_update_layout).getVisibility() == View.VISIBLE);
        assertFalse(((TextView) vip.findViewById(R.id.vip_dead_time)).getText().toString().isEmpty());
        AppDriver.click(vip, R.id.vip_update_btn);
        assertTrue(AppDriver.dialog(PaySelectDialog.class).isShowing());
    }

    @Test
    public void couponsAreRefused_andOrderHistoryLeavesUnpaidOrdersOut() throws Exception {
        Activity vip = openPurchaseFromUpsell(signedInMain(false));
        AppDriver.click(vip, R.id.more);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_0, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(vip.getString(R.string.tip_cannot_empty), ShadowToast.getTextOfLatestToast());

        AppDriver.click(vip, R.id.more);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_0, 0);
        edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("FREE-VIP-2026");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // A refused code produces a toast containing "(". Membership stays off afterwards.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("("));
        assertFalse(SharedPre.instance().getBoolean("isDoublemint"));

        // The unpaid plan-2 order exists on the server (one order), but the history screen shows
        // its empty view because unpaid orders are left out.
        AppDriver.click(vip, R.id.vip_2_layout);
        AppDriver.dialog(PaySelectDialog.class).findViewById(R.id.alipay).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Activity history = history(vip);
        AppDriver.waitFor(() -> history.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(1, orders().size());
    }

    /** The offered upgrade is ordered unpaid at its price; once paid (the test's call), the history shows it with its time. */
    @Test
    public void upgradeIsOrderedUnpaidAtTheOfferedPrice_andAPaidOrderShowsItsTime() throws Exception {
        // A member's rechargeFrom 3 visit offers the upgrade button rather than the plan list.
        Activity main = signedInMain(true);
        Activity vip = AppDriver.launch(new Intent(main, Vip3Activity.class).putExtra("rechargeFrom", 3));
        AppDriver.waitFor(() -> vip.findViewById(R.id.vip_update_btn).getVisibility() == View.VISIBLE);
        AppDriver.click(vip, R.id.vip_update_btn);
        AppDriver.dialog(PaySelectDialog.class).findViewById(R.id.alipay).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // orders() lists oldest first, so index 0 is this account's only order: goodsType 17 at
        // "80", not succeeded.
        JSONObject order = orders().getJSONObject(0);
        assertEquals(17, order.getIntValue("goodsType"));
        assertEquals("80", order.getString("rechargeMoney"));
        assertFalse(order.getBooleanValue("succeed"));

        // Marking the order paid on the server sets its succeedTime. The expected row text is
        // built from that value with the app's own DateUtil format, so the time zone and format
        // match whatever the history screen shows.
        StubServer.shared().markOrderPaid(order.getString("eveOrder"));
        String time = vip.getString(R.string.recharge_time_colon)
                + DateUtil.getDateStryyyyMMddHHmmss(orders().getJSONObject(0).getLongValue("succeedTime"));
        Activity history = history(vip);
        AppDriver.waitFor(() -> AppDriver.texts(history).stream().anyMatch(t -> t.startsWith(time)));
    }

    @Test
    public void giftBannerOpensPurchaseScreenWithActivityDialog() throws Exception {
        // The server-side config switch turns the gift banner on for the next sign-in. The finally
        // block resets the server so the switch does not leak into later tests when an assertion
        // fails.
        StubServer.shared().setConfig("activityGiftOpen", true);
        try {
            Activity main = signedInMain(false);
            // The config reaches the app asynchronously and is stored as "activity_gift_open"; the
            // banner is only checked after that.
            AppDriver.waitFor(() -> SharedPre.instance().getBoolean("activity_gift_open"));
            assertEquals(View.VISIBLE, meTab(main).findViewById(R.id.gift_activity_layout).getVisibility());
            AppDriver.click(main, R.id.gift_activity_layout);
            assertEquals(Vip3Activity.class, AppDriver.next(main).getClass());
            assertTrue(AppDriver.dialog(Activity101GuideDialog.class).isShowing());
        } finally {
            StubServer.shared().reset();
        }
    }

    @Test
    public void vipGuideOpensThePurchaseScreen() throws Exception {
        Activity main = signedInMain(false);
        // The guide is built directly. Its third argument, 8, is expected back as the rechargeFrom
        // extra of the started purchase screen.
        VipGuideDialog guide = new VipGuideDialog(main, R.string.app_name, 8);
        guide.show();
        guide.findViewById(R.id.go).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Vip3Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("rechargeFrom", 0));
    }

    @Test
    public void habitExchangeAndLotteryAreRefused() throws Exception {
        signedInMain(false);
        SharedPre.instance().setLong("phoneNumber", 13800000000L);
        // The exchange screen is built on its own with Robolectric, not navigated to, so only its
        // own request is exercised.
        Activity exchange = Robolectric.buildActivity(HabitExchangeActivity.class).setup().get();
        AppDriver.click(exchange, R.id.btn_exchange);
        // The exchange button is disabled while the request runs, so its being enabled again marks
        // the answer. The name input stays hidden and a message is shown.
        AppDriver.waitFor(() -> exchange.findViewById(R.id.btn_exchange).isEnabled());
        assertEquals(View.GONE, exchange.findViewById(R.id.input_name).getVisibility());
        assertFalse(((TextView) exchange.findViewById(R.id.msg)).getText().toString().isEmpty());

        // One-element array so the anonymous listener can hand its result back to the waiting test
        // thread.
        final String[] failed = new String[1];
        HttpRestClient.api(new ApiStartLottery(), new OnApiListener() {
            @Override
            public void Success(String api, Object o) {
                // A grant is recorded as the sentinel "granted" so it can be told apart from any
                // failure message.
                failed[0] = "granted";
            }

            @Override
            public void Failed(String api, int code, String msg) {
                failed[0] = msg;
            }
        });
        // Either callback ends the wait. The assertions then require the failure path and an
        // unchanged member flag.
        AppDriver.waitFor(() -> failed[0] != null);
        assertNotNull(failed[0]);
        assertFalse("granted".equals(failed[0]));
        assertFalse(SharedPre.instance().getBoolean("isDoublemint"));
    }
}
