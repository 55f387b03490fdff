/*
 * Account settings screen that shows the stored snow count, bound phone and lock state, refreshing
 * them from SharedPre on every resume. Each row opens another screen or a confirm dialog. Logout
 * shows a progress dialog and sends ApiLoginOut with this activity as the listener. Both the
 * Success and Failed callbacks close that dialog and run logoutHandle, so the local session is
 * always cleared once the request completes. The progress dialog is one lazily created field
 * reused across attempts.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiLoginOut;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;

public class SetAccountActivity extends Activity implements OnApiListener {

    private FontTextView snowNum;
    private FontTextView phoneNumber;
    private SwitchButton lockSwitch;
    /**
     * Null until the first logout attempt; cancelProgressDialog checks for null so it is safe to
     * call before any dialog was built.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the inflated layout uses it.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_account);
        Util.setStatusBarWhiteColor(this);
        snowNum = (FontTextView) findViewById(R.id.snow_num);
        phoneNumber = (FontTextView) findViewById(R.id.phone_number);
        lockSwitch = (SwitchButton) findViewById(R.id.lock_switch);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.snow_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity takes its address from the static Application.tempWebUrl rather than
                // an intent extra, so this must be set before the activity starts.
                Application.tempWebUrl = "https://www.appmaker.example/todoList/guideSnow.html";
                Intent intent = new Intent(SetAccountActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetAccountActivity.this, PhoneBindActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.lock_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null lock key means no lock is set: setting one goes through the VIP page
                // (rechargeFrom 5) unless the stored isDoublemint flag is true, in which case
                // LockActivity opens in type 1; an existing key instead prompts to remove it.
                String lockKey = SharedPre.instance().getString("lock_key");
                boolean isVip = SharedPre.instance().getBoolean("isDoublemint");
                if (lockKey == null) {
                    if (!isVip) {
                        Intent intent = new Intent(SetAccountActivity.this, Vip3Activity.class);
                        intent.putExtra("rechargeFrom", 5);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SetAccountActivity.this, LockActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                } else {
                    ViewUtil.showConfirmDialog(SetAccountActivity.this, "确定要取消密码锁？取消后你可以重新设置。",
                            "确定", "暂不", new NDialog.OnConfirmListener() {
                                @Override
                                public void onClick(int i) {
                                    // Only button 1 (confirm) clears the key; unchecking the
                                    // switch here keeps it in step without waiting for the next
                                    // onResume.
                                    if (i == 1) {
                                        SharedPre.instance().setString("lock_key", null);
                                        lockSwitch.setChecked(false);
                                    }
                                }
                            });
                }
            }
        });
        findViewById(R.id.logout_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.showConfirmDialog(SetAccountActivity.this, "确定要退出登录？",
                        "确定", "取消", new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int i) {
                                if (i == 1) {
                                    // The spinner is shown before the request so it is already up
                                    // when a callback arrives to dismiss it.
                                    buildProgressDialog("退出登录中，请稍后");
                                    HttpRestClient.api(new ApiLoginOut(), SetAccountActivity.this);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reads the three stored values and pushes them into the views; a phone number of 0 or below
     * counts as unbound and shows the bind prompt instead.
     */
    private void updateView() {
        int snow = SharedPre.instance().getInt("snow");
        long phoneNum = SharedPre.instance().getLong("phoneNumber");
        String lockKey = SharedPre.instance().getString("lock_key");
        snowNum.setText(String.valueOf(snow));
        if (phoneNum > 0) {
            phoneNumber.setText(String.valueOf(phoneNum));
        } else {
            phoneNumber.setText("绑定手机");
        }
        lockSwitch.setChecked(lockKey != null);
    }

    /**
     * Clears local preferences, then the shared login client's session, then restarts at
     * SplashActivity with NEW_TASK and CLEAR_TASK so the whole back stack is dropped and Back
     * cannot return to logged-in screens.
     */
    private void logoutHandle() {
        SharedPre.instance().logout(this);
        Application.mTencent.logout(this);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
        // Refreshing here picks up changes made in PhoneBindActivity or LockActivity when the user
        // returns to this screen.
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    /**
     * Reuses the existing dialog and only replaces its message, so repeated calls never stack
     * several dialogs.
     */
    public void buildProgressDialog(String str) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(str);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void Success(String api, Object response) {
        // Only the logout call is handled; responses for any other API name are ignored.
        if (api.equals("todoList/loginOut")) {
            cancelProgressDialog();
            logoutHandle();
        }
    }

    @Override
    public void Failed(String api, int errorCode, String errorMessage) {
        // An error code of -1 means there is no code to show; for example, code 500 with message
        // "busy" is shown as "busy (500)".
        if (errorCode != -1) {
            ToastHelper.show(this, errorMessage + " (" + errorCode + ")");
        } else {
            ToastHelper.show(this, errorMessage);
        }
        // A failed logout request still logs out locally, so the user is never left signed in
        // because of a network error.
        if (api.equals("todoList/loginOut")) {
            cancelProgressDialog();
            logoutHandle();
        }
    }

}
