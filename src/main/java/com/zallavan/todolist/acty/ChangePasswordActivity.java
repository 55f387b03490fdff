package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiChangePassword;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontEdit;
import com.wang.avi.AVLoadingIndicatorView;

public class ChangePasswordActivity extends Activity implements OnApiListener {
    private AVLoadingIndicatorView loadingView;
    private FontButton btnSure;
    private FontEdit inputOld,inputNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_change_password);

        Util.setStatusBarWhiteColor(this);

        loadingView = (AVLoadingIndicatorView) findViewById (R.id.loading);
        inputOld = (FontEdit) findViewById(R.id.old_password_input);
        inputNew = (FontEdit) findViewById(R.id.new_password_input);
        btnSure = (FontButton) findViewById(R.id.btn_sure);

        // The spinner starts hidden and is shown only while a request is pending.
        loadingView.hide();


        findViewById(R.id.back).setOnClickListener(v -> finish());

        btnSure.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Only null or empty text is rejected, so whitespace-only input passes; the old
                // field is checked first, so one click shakes at most one field.
                if (inputOld.getText () == null || inputOld.getText ().toString ().equals ("")) {
                    ViewUtil.shakeView (ChangePasswordActivity.this, inputOld);
                    ToastHelper.show(ChangePasswordActivity.this, R.string.tip_cannot_empty);
                    return;
                }
                if (inputNew.getText () == null || inputNew.getText ().toString ().equals ("")) {
                    ViewUtil.shakeView (ChangePasswordActivity.this, inputNew);
                    ToastHelper.show(ChangePasswordActivity.this, R.string.tip_cannot_empty);
                    return;
                }
                // Disabling the button before sending stops repeated taps from firing duplicate
                // requests; Success or Failed must re-enable it.
                loadingView.show ();
                btnSure.setEnabled (false);
                // Both values are read at click time, after validation has confirmed they are
                // non-empty.
                ApiChangePassword api = new ApiChangePassword (inputOld.getText ().toString (), inputNew.getText ().toString ());
                HttpRestClient.api (api, ChangePasswordActivity.this);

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
    public void Success(String api, Object resultObject) {
        // Controls are restored before finish so the state is consistent even though the screen
        // then closes.
        if (api.equals ("todoList/changePassword")) {
            loadingView.hide ();
            btnSure.setEnabled (true);
            ToastHelper.show(this, R.string.change_success);
            finish ();
        }
    }


    @Override
    public void Failed(String apiName, int statusCode, String errorMessage) {
        // Same formatting as elsewhere: a status code of -1 shows only the message, otherwise e.g.
        // "Wrong password (400)".
        if (statusCode != -1) {
            ToastHelper.show(this, errorMessage + " (" + statusCode + ")");
        } else {
            ToastHelper.show(this, errorMessage);
        }
        // The toast appears for any failing API, but the spinner and button are reset only for the
        // password request this screen sent.
        if (apiName.equals ("todoList/changePassword")) {
            loadingView.hide ();
            btnSure.setEnabled (true);
        }
    }
}
