/*
 * Shows when the stored membership ends and offers renewal and purchase history. onResume turns
 * the stored end time into one of three labels, so returning from either opened screen refreshes
 * them.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;

import java.util.Date;

/**
 * Membership page of a member: the state and end of the membership, renewal (or the member
 * benefits, for a lifelong member) and the purchase history. Only isDoublemint users are sent
 * here; everyone else goes to Vip3Activity.
 */
public class SetVipActivity extends Activity {

    private FontTextView vipDeadTimeText;
    private FontTextView vipRenewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_vip);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);

        vipDeadTimeText = findViewById(R.id.vip_dead_time);
        vipRenewText = findViewById(R.id.vip_renew_text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.vip_renew_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetVipActivity.this, Vip3Activity.class);
                // Vip3Activity reads rechargeFrom with a default of -1 and sends it with every
                // Alipay or WeChat pay request, so this value marks purchases started from this
                // page.
                intent.putExtra("rechargeFrom", 3);
                startActivity(intent);
            }
        });
        findViewById(R.id.recharge_history_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetVipActivity.this, RechargeHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Read again on every resume, so a renewal made from here shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        long vipDeadTime = SharedPre.instance().getLong(SharedPre.VIP_DEAD_TIME);
        // The branches below match on this text. It is compared with the overdue and lifelong
        // resource strings, and any other result is treated as a date to show.
        String vipTimeStr = DateUtil.getVipDeadTimeStr(this, new Date().getTime(), vipDeadTime);
        // Reset on every resume, because a lifelong result replaces this label with view_vip_power
        // and it would otherwise stay after the state changes.
        vipRenewText.setText(R.string.renew);
        if (getString(R.string.overdue).equals(vipTimeStr)) {
            vipDeadTimeText.setText(R.string.overdue);
        } else if (getString(R.string.lifelong).equals(vipTimeStr)) {
            vipDeadTimeText.setText(R.string.lifelong_vip);
            vipRenewText.setText(R.string.view_vip_power);
        } else {
            // overdue_to is a format string that takes the returned date text as its argument.
            vipDeadTimeText.setText(getString(R.string.overdue_to, vipTimeStr));
        }
    }
}
