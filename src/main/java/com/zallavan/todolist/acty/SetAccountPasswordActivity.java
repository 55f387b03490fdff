package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiConfigAccount;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontEdit;
import com.wang.avi.AVLoadingIndicatorView;

public class SetAccountPasswordActivity extends Activity implements OnApiListener {

    private AVLoadingIndicatorView loadingView;
    private FontEdit inputAccount;
    private FontEdit inputPassword;
    private FontButton btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_account_pasword);
        Util.setStatusBarWhiteColor(this);
        loadingView = findViewById(R.id.loading);
        inputAccount = findViewById(R.id.account_input);
        inputPassword = findViewById(R.id.password_input);
        btnSure = findViewById(R.id.btn_sure);
        // The indicator starts hidden and is shown only once the user confirms a request.
        loadingView.hide();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails for empty text and for whitespace-only text, such as "   ", which trims to
                // "". The checks run in order, so only the first failing field shakes.
                if (inputAccount.length() == 0 || inputAccount.getText().toString().trim().equals("")) {
                    ViewUtil.shakeView(SetAccountPasswordActivity.this, inputAccount);
                    ToastHelper.show(SetAccountPasswordActivity.this, R.string.tip_cannot_empty);
                    return;
                }
                if (inputPassword.length() == 0 || inputPassword.getText().toString().trim().equals("")) {
                    ViewUtil.shakeView(SetAccountPasswordActivity.this, inputPassword);
                    ToastHelper.show(SetAccountPasswordActivity.this, R.string.tip_cannot_empty);
                    return;
                }
                // Runs after both empty checks; an account that Util.isNumber accepts is rejected
                // with its own message.
                if (Util.isNumber(inputAccount.getText())) {
                    ToastHelper.show(SetAccountPasswordActivity.this, R.string.tip_account_cannot_number);
                    ViewUtil.shakeView(SetAccountPasswordActivity.this, inputAccount);
                    return;
                }
                ViewUtil.showConfirmDialog(SetAccountPasswordActivity.this, getString(R.string.tip_set_account), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingView.show();
                        // Disabling the button blocks a second request while this one is pending;
                        // Success and Failed enable it again.
                        btnSure.setEnabled(false);
                        // Both values are trimmed before sending, matching how they were
                        // validated.
                        HttpRestClient.api(new ApiConfigAccount(inputAccount.getText().toString().trim(), inputPassword.getText().toString().trim()), SetAccountPasswordActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String interfaces, Object obj) {
        if (interfaces.equals("todoList/configAccount")) {
            loadingView.hide();
            btnSure.setEnabled(true);
            ToastHelper.show(SetAccountPasswordActivity.this, R.string.set_success);
            // Shared flag set before finish; this activity only writes it and never reads it.
            Application.tempNeedUpdateUserView = true;
            finish();
        }
    }

    @Override
    public void Failed(String interfaces, int errCode, String errMsg) {
        // Any failure is toasted, whatever the interface. A code other than -1 is appended, so
        // "Busy" with 500 shows "Busy (500)", while -1 shows the message alone.
        if (errCode != -1) {
            ToastHelper.show(SetAccountPasswordActivity.this, errMsg + " (" + errCode + ")");
        } else {
            ToastHelper.show(SetAccountPasswordActivity.this, errMsg);
        }
        // Only the configAccount request restores the indicator and the button.
        if (interfaces.equals("todoList/configAccount")) {
            loadingView.hide();
            btnSure.setEnabled(true);
        }
    }
}
