/*
 * Lock settings screen with a password lock and a fingerprint lock, at most one of which can be
 * enabled. Each row first checks the isDtnim flag and sends the user to Vip3Activity if it is
 * false. With no key stored, a row opens its setup screen. With its own key stored, it asks to
 * clear that key; with the other key stored, it only shows a toast. onResume refreshes the flag
 * and both switches from the stored keys, so the screen reflects whatever the setup screens saved.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.kyleduo.switchbutton.SwitchButton;

public class SetLockActivity extends Activity {
    private SwitchButton passWordSwitch;
    private SwitchButton fingerprintSwitch;

    /**
     * Cached copy of the stored "isDoublemint" flag, refreshed in every onResume.
     */
    private boolean isDtnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_lock);
        Util.setStatusBarWhiteColor(this);

        passWordSwitch = findViewById(R.id.password_switch);
        fingerprintSwitch = findViewById(R.id.fingerprint_switch);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.password_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDtnim) {
                    // rechargeFrom is set to 5 for both lock rows.
                    Intent intent = new Intent(SetLockActivity.this, Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 5);
                    startActivity(intent);
                    return;
                }
                String lockKey = SharedPre.instance().getString("lock_key");
                String fingerKey = SharedPre.instance().getString("finger_key");
                // A non-null key means that lock is on. With neither key set, LockActivity is
                // opened with type 1; its result is picked up by onResume on return.
                if (lockKey == null && fingerKey == null) {
                    Intent intent = new Intent(SetLockActivity.this, LockActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (lockKey != null) {
                    String sure = SetLockActivity.this.getString(R.string.sure);
                    String cancel = SetLockActivity.this.getString(R.string.not_yet);
                    ViewUtil.showConfirmDialog(SetLockActivity.this, getString(R.string.warn_sure_cancel_lock), sure,
                            cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The key is cleared by storing null. The switch is unchecked
                                    // here so it matches the store right after confirmation.
                                    SharedPre.instance().setString("lock_key", null);
                                    passWordSwitch.setChecked(false);
                                }
                            });
                } else {
                    // Reached only when lock_key is null and finger_key is set, i.e. the
                    // fingerprint lock blocks enabling the password lock.
                    ToastHelper.show(SetLockActivity.this, R.string.warn_pass_fingerprint_onlyone);
                }
            }
        });
        findViewById(R.id.fingerprint_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDtnim) {
                    Intent intent = new Intent(SetLockActivity.this, Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 5);
                    startActivity(intent);
                    return;
                }
                String lockKey = SharedPre.instance().getString("lock_key");
                String fingerKey = SharedPre.instance().getString("finger_key");
                // Mirror of the password row, with the roles of the two keys swapped and
                // FingerprintActivity as the setup screen.
                if (lockKey == null && fingerKey == null) {
                    Intent intent = new Intent(SetLockActivity.this, FingerprintActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (fingerKey != null) {
                    String sure = SetLockActivity.this.getString(R.string.sure);
                    String cancel = SetLockActivity.this.getString(R.string.not_yet);
                    ViewUtil.showConfirmDialog(SetLockActivity.this, getString(R.string.warn_sure_cancel_finger), sure,
                            cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPre.instance().setString("finger_key", null);
                            fingerprintSwitch.setChecked(false);
                        }
                    });
                } else {
                    // Reached only when finger_key is null and lock_key is set.
                    ToastHelper.show(SetLockActivity.this, R.string.warn_pass_fingerprint_onlyone);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isDtnim = SharedPre.instance().getBoolean("isDoublemint");
        String key = SharedPre.instance().getString("lock_key");
        // Each switch is checked exactly when its key is non-null, matching the tests the click
        // handlers use.
        passWordSwitch.setChecked(key != null);
        String finger = SharedPre.instance().getString("finger_key");
        fingerprintSwitch.setChecked(finger != null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
