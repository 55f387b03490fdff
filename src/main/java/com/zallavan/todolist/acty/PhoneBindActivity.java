/*
 * Lets the user bind a phone number to the account, or change it, using an SMS code. Tapping the
 * countdown text checks the phone field and asks the server for a code. Once that succeeds, the
 * Handler counts down from 60 once per second and keeps the text disabled until it reaches zero.
 * The bind button checks the code and the phone, then sends a bind request. Every server result
 * returns to Success or Failed, which branch on the API path string. A bind failure with code 113
 * or 114 offers a forced bind after one or two confirmation dialogs, and a successful bind stores
 * the returned number in SharedPre and closes the screen.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiBindPhoneNumber;
import com.zallavan.todolist.net.api.ApiBindPhoneNumberForce;
import com.zallavan.todolist.net.api.ApiGetSmsCodeByBind;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * The activity is its own OnApiListener, so all three requests report back here, and the loading
 * view and enabled states are restored only in Success and Failed.
 */
public class PhoneBindActivity extends Activity implements OnApiListener {

    private FontTextView titleText;
    private AVLoadingIndicatorView loadingView;

    private FontTextView cuntDownText;
    private FontEdit inputPhone;
    private FontEdit inputCode;
    private FontButton btnBind;

    /**
     * Length of the countdown in seconds; codeCountDown is reset to this value when a countdown
     * ends.
     */
    private final int CD = 60;
    private int codeCountDown =CD;
    /**
     * Message 0 drives the countdown: each message lowers codeCountDown by one, shows it (the
     * first tick shows "59s"), and posts itself again one second later. At zero the text is
     * re-enabled with the regain label and the counter goes back to 60, so the next code request
     * starts a full minute again.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                if (codeCountDown > 0) {
                    codeCountDown--;
                    // Success re-enables the text just after queueing the first message, so this
                    // first tick is what blocks a new request while counting down.
                    if(cuntDownText.isEnabled()) cuntDownText.setEnabled(false);
                    cuntDownText.setText(codeCountDown +"s");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    cuntDownText.setEnabled(true);
                    cuntDownText.setText(R.string.regain);
                    codeCountDown =CD;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated layout picks it up.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_phone_bind);
        Util.setStatusBarWhiteColor(this);

        titleText = findViewById(R.id.title_text);
        loadingView = findViewById(R.id.loading);

        cuntDownText = findViewById(R.id.code_cuntdown);
        inputPhone = findViewById(R.id.input_phone);
        inputCode = findViewById(R.id.input_code);
        btnBind = findViewById(R.id.btn_bind);

        loadingView.hide();

        // A stored number above zero means a phone is already bound, so the title reads as
        // changing the binding; zero or below reads as a first binding.
        long oldPhone = SharedPre.instance().getLong("phoneNumber");
        if(oldPhone > 0){
            titleText.setText(R.string.change_phone_bind);

            // The warning tip is shown only when a number is already stored and the isDoublemint
            // flag is true; otherwise it keeps its layout visibility.
            boolean needForce = SharedPre.instance().getBoolean("isDoublemint");
            if(needForce){
                findViewById(R.id.tip_warn).setVisibility(View.VISIBLE);
            }
        }else {
            titleText.setText(R.string.bind_phone);
        }

        // The code button starts with the get-code label; the countdown later replaces it with
        // seconds and then the regain label.
        cuntDownText.setText(R.string.get_code);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cuntDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty phone field shakes the field, shows a prompt and sends nothing.
                if(inputPhone.getText() == null || inputPhone.getText().toString().equals("")){
                    ViewUtil.shakeView(PhoneBindActivity.this, inputPhone);
                    ToastHelper.show(PhoneBindActivity.this, R.string.plz_edit_phone);
                    return;
                }
                // This check rejects only an entry that Util.isNumber accepts and that is shorter
                // than 11 characters.
                if(Util.isNumber(inputPhone.getText()) && inputPhone.length() < 11){
                    ViewUtil.shakeView(PhoneBindActivity.this, inputPhone);
                    ToastHelper.show(PhoneBindActivity.this, R.string.plz_edit_right_phone);
                    return;
                }
                // The loading view and the disabled text stop repeat taps until Success or Failed
                // for getSmsCodeByBind restores them.
                loadingView.show();
                cuntDownText.setEnabled(false);
                HttpRestClient.api(new ApiGetSmsCodeByBind(inputPhone.getText().toString()), PhoneBindActivity.this);
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is checked first: it must be non-empty, at least 4 characters long, and
                // accepted by Util.isNumber. After that the phone is checked the same way as for a
                // code request.
                if(inputCode.getText() == null || inputCode.getText().toString().equals("")){
                    ViewUtil.shakeView(PhoneBindActivity.this, inputCode);
                    ToastHelper.show(PhoneBindActivity.this, R.string.plz_edit_code);
                    return;
                }
                if(inputCode.length() < 4 || !Util.isNumber(inputCode.getText())){
                    ViewUtil.shakeView(PhoneBindActivity.this, inputCode);
                    ToastHelper.show(PhoneBindActivity.this, R.string.plz_edit_right_code);
                    return;
                }
                if(inputPhone.getText() == null || inputPhone.getText().toString().equals("")){
                    ViewUtil.shakeView(PhoneBindActivity.this, inputPhone);
                    ToastHelper.show(PhoneBindActivity.this, R.string.plz_edit_phone);
                    return;
                }
                if(Util.isNumber(inputPhone.getText()) && inputPhone.length() < 11){
                    ViewUtil.shakeView(PhoneBindActivity.this, inputPhone);
                    ToastHelper.show(PhoneBindActivity.this, R.string.plz_edit_right_phone);
                    return;
                }
                loadingView.show();
                // Locking the phone field and the button keeps the submitted number unchanged
                // while the request runs; both are unlocked again in Success or Failed.
                inputPhone.setEnabled(false);
                btnBind.setEnabled(false);
                HttpRestClient.api(new ApiBindPhoneNumber(inputPhone.getText().toString()
                        , inputCode.getText().toString()), PhoneBindActivity.this);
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
    protected void onDestroy() {
        // Pending countdown messages are dropped here so no tick touches the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void Success(String api, Object result) {
        // The countdown starts only after the server accepts the code request; the loading view is
        // hidden at the same time.
        if(api.equals("todoList/getSmsCodeByBind")){
            mHandler.sendEmptyMessage(0);

            loadingView.hide();
            cuntDownText.setEnabled(true);
        }else if(api.equals("todoList/bindPhoneNumber") || api.equals("todoList/bindPhoneNumberForce")){
            loadingView.hide();
            inputPhone.setEnabled(true);
            btnBind.setEnabled(true);

            // The result is unboxed from a Long; any other type throws ClassCastException, and
            // null throws NullPointerException.
            long phoneNum = (Long) result;
            SharedPre.instance().setLong("phoneNumber", phoneNum);
            ToastHelper.show(this, R.string.bind_success);
            Application.tempNeedUpdateUserView = true;
            finish();
        }
    }

    @Override
    public void Failed(String api, final int errorCode, String msg) {
        // An errorCode of -1 shows the message alone; any other code is appended in brackets, as
        // in "msg (113)".
        if(errorCode != -1) ToastHelper.show(this, msg + " (" + errorCode + ")");
        else ToastHelper.show(this, msg);

        if(api.equals("todoList/getSmsCodeByBind")){
            loadingView.hide();
            cuntDownText.setEnabled(true);
        }else if(api.equals("todoList/bindPhoneNumber")) {
            loadingView.hide();
            inputPhone.setEnabled(true);
            btnBind.setEnabled(true);

            // Codes 113 and 114 both offer a forced bind through a confirmation dialog. For 113 a
            // second dialog with a different message must also be confirmed before
            // ApiBindPhoneNumberForce is sent; for 114 it is sent right after the first
            // confirmation.
            if(errorCode == 113 || errorCode == 114){
                ViewUtil.showConfirmDialog(this, getString(R.string.need_phone_bind_force),
                        getString(R.string.phone_bind_force), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //确认绑定之后
                                if(errorCode == 113) {
                                    ViewUtil.showConfirmDialog(PhoneBindActivity.this,
                                            getString(R.string.need_phone_bind_force_keepvip),
                                            getString(R.string.phone_bind_force),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    loadingView.show();
                                                    inputPhone.setEnabled(false);
                                                    btnBind.setEnabled(false);
                                                    // The forced request reads the phone and code fields
                                                    // again at the moment of confirmation.
                                                    HttpRestClient.api(new ApiBindPhoneNumberForce(inputPhone.getText().toString()
                                                            , inputCode.getText().toString()), PhoneBindActivity.this);
                                                }
                                            });
                                }else{
                                    loadingView.show();
                                    inputPhone.setEnabled(false);
                                    btnBind.setEnabled(false);
                                    HttpRestClient.api(new ApiBindPhoneNumberForce(inputPhone.getText().toString()
                                            , inputCode.getText().toString()), PhoneBindActivity.this);
                                }
                            }
                });
            }
        }else if(api.equals("todoList/bindPhoneNumberForce")) {
            // A failed forced bind only restores the controls; no further dialog is offered.
            loadingView.hide();
            inputPhone.setEnabled(true);
            btnBind.setEnabled(true);
        }
    }
}
