/*
 * Drives the sign-in screen, where the user logs in by account and password, by phone number and
 * SMS code, or through the QQ and WeChat SDKs, and each of these paths first requires the
 * agreement checkbox. Server calls go through HttpRestClient.api with this activity as the
 * OnApiListener. Results come back to Success or Failed, keyed by the api path string, and those
 * methods restore the matching loader and buttons when a request is rejected. Every successful
 * login ends in loginSuccessSaveUser, which stores the user in SharedPre, opens MainActivity and
 * finishes this screen. The SMS resend countdown lives in mHandler and codeCountDown, and both the
 * code button and Success use them.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetSmsCodeByLogin;
import com.zallavan.todolist.net.api.ApiLoginByAccount;
import com.zallavan.todolist.net.api.ApiLoginByPhoneNumber;
import com.zallavan.todolist.net.api.ApiLoginByQq;
import com.zallavan.todolist.net.api.ApiLoginByWechat;
import com.zallavan.todolist.net.api.ApiSignUpAccount;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.AgreementAgreeDialog;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.MoveAnimImageView;
import com.zallavan.todolist.widget.QuickSignUpDialog;
import com.zallavan.todolist.widget.SmoothCheckBox;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnApiListener so that every HttpRestClient request started here reports back to
 * Success or Failed on this instance.
 */
public class LoginActivity extends Activity implements OnApiListener {

    private SmoothCheckBox smoothCheckBox;
    private View accountLoginLayout;
    private FontEdit inputAccount;
    private FontEdit inputPassword;
    private View phoneLoginLayout;
    private FontEdit inputPhone;
    private FontEdit inputCode;
    private ImageView phoneOrAccountLogin;

    private View btnPhone;
    private FontTextView getCode;
    private ProgressDialog progressDialog;
    private MoveAnimImageView moveAnimImageView;
    private View qqLogin;
    private View wechatLogin;
    /**
     * Created lazily on the first QQ login and then kept, because onActivityResult must hand the
     * same listener to the Tencent SDK when the QQ result comes back.
     */
    private BaseUiListener baseUiListener;
    private View btnAccount;
    /**
     * Length of the SMS resend countdown in one-second ticks. codeCountDown starts at this value
     * and is reset to it when a countdown ends.
     */
    private final int CD = 60;
    private int codeCountDown = CD;

    /**
     * Spinners shown while an account or phone request is in flight. They start hidden in onCreate
     * and are hidden again by Success and Failed.
     */
    private AVLoadingIndicatorView accountLoading;
    private AVLoadingIndicatorView phoneLoading;

    /**
     * Runs the resend countdown on getCode. Success posts message 0 once a code has been sent, and
     * each message then reposts itself one second later. Trace with CD = 60: the first message
     * drops the count to 59 and shows "59s". Later messages count down until one sets it to 0 and
     * shows "0s". The next message finds 0, re-enables the button with the regain text and resets
     * the count to 60, about sixty seconds after the code was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                // The zero check comes before the decrement, so "0s" stays visible for one tick
                // before the button becomes usable again.
                if (codeCountDown <= 0) {
                    getCode.setEnabled(true);
                    getCode.setText(R.string.regain);
                    codeCountDown = CD;
                } else {
                    --codeCountDown;
                    // The button is already disabled by its click handler before the request is
                    // sent. This check covers any tick that finds it enabled.
                    if (getCode.isEnabled()) {
                        getCode.setEnabled(false);
                    }
                    getCode.setText(codeCountDown + "s");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView. The theme is also set before
        // inflation so that the inflated views pick it up.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Phones are locked to portrait. Tablets, as reported by Util.isPad, keep whatever
        // orientation they have.
        if (!Util.isPad(this) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setTheme(Application.currentTheme);
        setContentView(R.layout.activity_login);

        Util.setFullScreen(this);

        // The top bar is given exactly the status-bar height, so the content starts below the
        // status bar after setFullScreen.
        ViewUtil.reSizeRelativeLayout(findViewById(R.id.login_top_bar), ViewGroup.LayoutParams.MATCH_PARENT, Util.getStatusBarHeight(this));

        wechatLogin = findViewById(R.id.login_wechat);
        qqLogin = findViewById(R.id.login_qq);
        phoneOrAccountLogin = findViewById(R.id.login_phone_account);
        smoothCheckBox = findViewById(R.id.agreement_checkbox);
        accountLoginLayout = findViewById(R.id.account_login_layout);
        inputAccount = findViewById(R.id.input_account);
        inputPassword = findViewById(R.id.input_password);
        btnAccount = findViewById(R.id.btn_login_account);
        accountLoading = findViewById(R.id.account_loading);
        accountLoading.hide();

        phoneLoginLayout = findViewById(R.id.phone_login_layout);
        inputPhone = findViewById(R.id.input_phone);
        inputCode = findViewById(R.id.input_code);
        getCode = findViewById(R.id.code_cuntdown);
        btnPhone = findViewById(R.id.btn_login_phone);
        phoneLoading = findViewById(R.id.phone_loading);
        phoneLoading.hide();

        moveAnimImageView = findViewById(R.id.login_bg);
        // On devices where Util.isIdeaHub() is true, the moving background gets removeHandler
        // right away. onDestroy calls the same method on every device.
        if (Util.isIdeaHub()) {
            moveAnimImageView.removeHandler();
        }
        // login_top is made square, with its side set to the window width in portrait and the
        // window height otherwise.
        if (Util.isScreenOrientationPortrait(this)) {
            ViewUtil.reSizeRelativeLayout(findViewById(R.id.login_top), Global.windowsWidth, Global.windowsWidth);
        } else {
            ViewUtil.reSizeRelativeLayout(findViewById(R.id.login_top), Global.windowsHeight, Global.windowsHeight);
        }

        // The screen always opens in account mode. The phone/account icon switches between the two
        // layouts.
        accountLoginLayout.setVisibility(View.VISIBLE);
        phoneLoginLayout.setVisibility(View.GONE);

        // Both inputs are prefilled from the values that Success stores after a successful account
        // or phone login.
        String lastLoginPhone = SharedPre.instance().getString("last_login_phone");
        if (!TextUtils.isEmpty(lastLoginPhone)) {
            inputPhone.setText(lastLoginPhone);
        }

        String lastLoginAccount = SharedPre.instance().getString("last_login_account");
        if (!TextUtils.isEmpty(lastLoginAccount)) {
            inputAccount.setText(lastLoginAccount);
        }

        //是否同意了协议
        boolean showAgreement = SharedPre.instance().getBoolean("show_agreement");
        // The stored show_agreement flag sets the initial checkbox state. Until it is ticked,
        // every login button stops at the agreement dialog.
        smoothCheckBox.setChecked(showAgreement);

        // Checks run in order: account not blank, account not all digits as judged by
        // Util.isNumber, password not blank, agreement ticked. The first check that fails shows a
        // toast, shakes the offending view and stops.
        btnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputAccount.getText() == null || TextUtils.isEmpty(inputAccount.getText().toString().trim())) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_cannot_empty);
                    ViewUtil.shakeView(LoginActivity.this, inputAccount);
                    return;
                }
                if (Util.isNumber(inputAccount.getText())) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_account_cannot_number);
                    ViewUtil.shakeView(LoginActivity.this, inputAccount);
                    return;
                }
                if (inputPassword.getText() == null || TextUtils.isEmpty(inputPassword.getText().toString().trim())) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_cannot_empty);
                    ViewUtil.shakeView(LoginActivity.this, inputPassword);
                    return;
                }
                if (!smoothCheckBox.isChecked()) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_agreement_checked);
                    ViewUtil.shakeView(LoginActivity.this, LoginActivity.this.findViewById(R.id.agreement));
                    ViewUtil.closeSoftKeyBoard(LoginActivity.this, inputPassword);

                    // Here agreeing only ticks the box, so the user taps login again. The phone,
                    // WeChat and QQ paths re-click automatically after agreement.
                    AgreementAgreeDialog.OnAgreementListener onAgreementListener = new AgreementAgreeDialog.OnAgreementListener() {
                        @Override
                        public void onAgreeClick() {
                            smoothCheckBox.setChecked(true);
                        }
                    };
                    new AgreementAgreeDialog(LoginActivity.this, onAgreementListener).show();

                    return;
                }

                // The mode switch and the login button are disabled until Success or Failed for
                // the account call turns them back on. This blocks a second request and a layout
                // switch while one is pending.
                accountLoading.show();
                phoneOrAccountLogin.setEnabled(false);
                btnAccount.setEnabled(false);

                // The account and password go to the server as typed, untrimmed. Only the
                // emptiness checks above use the trimmed text.
                String account = inputAccount.getText().toString();
                String password = inputPassword.getText().toString();
                HttpRestClient.api(new ApiLoginByAccount(LoginActivity.this, account, password), LoginActivity.this);
            }
        });

        // Pressing Enter, or the editor action with id 6, on the password field submits through
        // the login button, so every validation step still runs. Returning true consumes the
        // event.
        inputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btnAccount.callOnClick();
                    return true;
                }
                return false;
            }
        });

        // A phone number shorter than 11 characters is rejected. If the code field is empty and a
        // new code may be requested, the tap requests a code instead of logging in. A code shorter
        // than 4 characters is rejected.
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputPhone.length() < 11) {
                    ToastHelper.show(LoginActivity.this, R.string.plz_edit_right_phone);
                    ViewUtil.shakeView(LoginActivity.this, inputPhone);
                    return;
                }
                if (inputCode.length() == 0 && getCode.isEnabled()) {
                    getCode.callOnClick();
                    return;
                }
                if (inputCode.length() < 4) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_cannot_empty);
                    ViewUtil.shakeView(LoginActivity.this, inputCode);
                    return;
                }
                if (!smoothCheckBox.isChecked()) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_agreement_checked);
                    ViewUtil.shakeView(LoginActivity.this, LoginActivity.this.findViewById(R.id.agreement));
                    ViewUtil.closeSoftKeyBoard(LoginActivity.this, inputCode);

                    AgreementAgreeDialog.OnAgreementListener onAgreementListener = new AgreementAgreeDialog.OnAgreementListener() {
                        @Override
                        public void onAgreeClick() {
                            smoothCheckBox.setChecked(true);
                            btnPhone.callOnClick();
                        }
                    };
                    new AgreementAgreeDialog(LoginActivity.this, onAgreementListener).show();

                    return;
                }

                // The code button is disabled as well, so no new SMS can be requested while the
                // login is pending. Failed, or a blacklisted result in Success, re-enables it.
                phoneLoading.show();
                phoneOrAccountLogin.setEnabled(false);
                btnPhone.setEnabled(false);
                getCode.setEnabled(false);

                String phone = inputPhone.getText().toString();
                String code = inputCode.getText().toString();
                HttpRestClient.api(new ApiLoginByPhoneNumber(LoginActivity.this, phone, code), LoginActivity.this);
            }
        });

        // The button is disabled before the request goes out. Failed re-enables it, while Success
        // starts the countdown, which keeps it disabled until the countdown ends.
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputPhone.length() < 11) {
                    ToastHelper.show(LoginActivity.this, R.string.plz_edit_right_phone);
                    ViewUtil.shakeView(LoginActivity.this, inputPhone);
                    return;
                }

                if (!TextUtils.isEmpty(inputPhone.getText())) {
                    getCode.setEnabled(false);
                    HttpRestClient.api(new ApiGetSmsCodeByLogin(inputPhone.getText().toString()), LoginActivity.this);
                }
            }
        });

        // Enter on the code field behaves like tapping the phone login button.
        inputCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btnPhone.callOnClick();
                    return true;
                }
                return false;
            }
        });

        // After agreement this click runs again by itself. It then shows a progress dialog and
        // sends an authorization request through Application.api. No server call is made here; the
        // code is picked up in onResume if Application.WechatLoginCode is set by then.
        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!smoothCheckBox.isChecked()) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_agreement_checked);
                    ViewUtil.shakeView(LoginActivity.this, LoginActivity.this.findViewById(R.id.agreement));

                    AgreementAgreeDialog.OnAgreementListener onAgreementListener = new AgreementAgreeDialog.OnAgreementListener() {
                        @Override
                        public void onAgreeClick() {
                            smoothCheckBox.setChecked(true);
                            wechatLogin.callOnClick();
                        }
                    };
                    new AgreementAgreeDialog(LoginActivity.this, onAgreementListener).show();

                    return;
                }

                buildProgressDialog(getString(R.string.wechat_login_ing));

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login_3habit_state";
                Application.api.sendReq(req);
            }
        });

        // Login starts only when mTencent reports no valid session. Results arrive through
        // onActivityResult and then baseUiListener, which carries the flow on to ApiLoginByQq.
        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!smoothCheckBox.isChecked()) {
                    ToastHelper.show(LoginActivity.this, R.string.tip_agreement_checked);
                    ViewUtil.shakeView(LoginActivity.this, LoginActivity.this.findViewById(R.id.agreement));

                    AgreementAgreeDialog.OnAgreementListener onAgreementListener = new AgreementAgreeDialog.OnAgreementListener() {
                        @Override
                        public void onAgreeClick() {
                            smoothCheckBox.setChecked(true);
                            qqLogin.callOnClick();
                        }
                    };
                    new AgreementAgreeDialog(LoginActivity.this, onAgreementListener).show();

                    return;
                }

                if (!Application.mTencent.isSessionValid()) {
                    buildProgressDialog(getString(R.string.qq_login_ing));

                    if (baseUiListener == null) {
                        baseUiListener = new BaseUiListener();
                    }

                    Application.mTencent.login(LoginActivity.this, "all", baseUiListener);
                }
            }
        });

        // Toggles between account and phone mode. The icon always shows the other mode, focus and
        // the soft keyboard move to that mode's first field, and forget_password is shown only in
        // account mode.
        phoneOrAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountLoginLayout.getVisibility() == View.VISIBLE) {
                    accountLoginLayout.setVisibility(View.GONE);
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    phoneOrAccountLogin.setImageResource(R.mipmap.icon_user);
                    inputPhone.requestFocus();
                    ViewUtil.openSoftKeyBoard(LoginActivity.this);

                    findViewById(R.id.forget_password).setVisibility(View.GONE);
                } else {
                    accountLoginLayout.setVisibility(View.VISIBLE);
                    phoneLoginLayout.setVisibility(View.GONE);
                    phoneOrAccountLogin.setImageResource(R.mipmap.icon_phone);
                    inputAccount.requestFocus();
                    ViewUtil.openSoftKeyBoard(LoginActivity.this);

                    findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
                }

            }
        });

        // The page to load goes to WebActivity through the static Application.tempWebUrl, not as
        // an Intent extra.
        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempWebUrl = "file:///android_asset/user_agreement.html";
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.privacy_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempWebUrl = "file:///android_asset/privacy_agreement.html";
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the agreement text flips the checkbox, so the whole label works as a toggle.
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothCheckBox.setChecked(!smoothCheckBox.isChecked());
            }
        });

        findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends any WeChat authorization code waiting in Application.WechatLoginCode when the activity
     * comes back to the front. The field is then cleared so a later resume does not submit the
     * same code again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Application.WechatLoginCode)) {
            HttpRestClient.api(new ApiLoginByWechat(LoginActivity.this, Application.WechatLoginCode), LoginActivity.this);
            Application.WechatLoginCode = "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged. Only the two listed request codes are passed to the Tencent SDK
        // with baseUiListener, and the superclass still receives all results.
        LogHelper.i(getClass(), "onActivityResult  requestCode" + requestCode);
        // QQ login / app bar request codes
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are dropped so the handler stops reposting and touching
        // getCode after the activity is gone.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (moveAnimImageView != null) {
            moveAnimImageView.removeHandler();
        }
    }

    /**
     * One ProgressDialog is created on first use and then reused, with only its message changing.
     * It can be cancelled with back, which leaves any request already sent still running.
     */
    public void buildProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was ever built or it is already dismissed. The QQ and WeChat
     * results and the QQ error and cancel callbacks call it.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void Success(String api, final Object o) {
        if (api.equals("todoList/getSmsCodeByLogin")) {
            mHandler.sendEmptyMessage(0);
        } else if (api.equals("todoList/loginByAccount") || api.equals("todoList/signUpAccount")) {
            final User user = (User) o;
            // A blacklisted user gets a toast with the ban reason appended, and the controls
            // disabled for the request are turned back on so that another login can be tried.
            if (user.isBlacklist()) {
                ToastHelper.show(LoginActivity.this, getString(R.string.this_account_be_banned) + user.getBlackReason());
                accountLoading.hide();
                phoneOrAccountLogin.setEnabled(true);
                btnAccount.setEnabled(true);
                return;
            }

            // Stored here and read back in onCreate to prefill the account field next time.
            SharedPre.instance().setString("last_login_account", user.getUserAccount());

            loginSuccessSaveUser(user);
        } else if (api.equals("todoList/loginByPhoneNumber")) {
            final User user = (User) o;
            if (user.isBlacklist()) {
                ToastHelper.show(LoginActivity.this, getString(R.string.this_account_be_banned) + user.getBlackReason());
                phoneLoading.hide();
                phoneOrAccountLogin.setEnabled(true);
                btnPhone.setEnabled(true);
                getCode.setEnabled(true);
                return;
            }
            // The phone number is stored as text for the phone field to read back in onCreate.
            SharedPre.instance().setString("last_login_phone", String.valueOf(user.getPhoneNumber()));

            loginSuccessSaveUser(user);
        } else if (api.equals("todoList/loginByWechat") || api.equals("todoList/loginByQq")) {
            cancelProgressDialog();

            final User user = (User) o;
            // For social logins only the dialog needs closing, so a blacklisted user just gets the
            // toast.
            if (user.isBlacklist()) {
                ToastHelper.show(LoginActivity.this, getString(R.string.this_account_be_banned) + user.getBlackReason());
                return;
            }
            loginSuccessSaveUser(user);
        }
    }

    /**
     * Runs only after a non-blacklisted login result. It starts the speech and crash-reporting
     * SDKs, saves the user fields into SharedPre, then opens MainActivity and finishes this screen
     * so back does not return to login.
     */
    private void loginSuccessSaveUser(User user) {

        // SDK setup is wrapped in a try so that an exception there is only printed and the user is
        // still saved and let in.
        try {
            LogHelper.i(getClass(), "初始化讯飞语音");
            SpeechUtility.createUtility(LoginActivity.this, SpeechConstant.APPID + "=YOUR_IFLYTEK_APP_ID");

            CrashReport.initCrashReport(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each user field is written to SharedPre under a fixed key, where the rest of the app
        // reads the logged-in user.
        SharedPre.instance().setInt("userId", user.getUserId());
        SharedPre.instance().setLong("createTime", user.getCreateTime());
        SharedPre.instance().setString("userName", user.getUserName());
        SharedPre.instance().setString("head", user.getHead());
        SharedPre.instance().setInt("userSex", user.getSex());
        SharedPre.instance().setString("token", user.getToken());
        SharedPre.instance().setBoolean("isDoublemint", user.isDoublemint());
        SharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());
        SharedPre.instance().setLong("phoneNumber", user.getPhoneNumber());
        SharedPre.instance().setString("userAccount", user.getUserAccount());
        SharedPre.instance().setString("weChatId", user.getWeChatId());
        SharedPre.instance().setString("qqOpenId", user.getQqOpenId());
        SharedPre.instance().setInt("snow", user.getSnow());
        SharedPre.instance().setInt("usedSnow", user.getUsedSnow());
        SharedPre.instance().setInt("loginDeviceNum", user.getLoginDeviceNum());

        LogHelper.i(getClass(), "登录成功 " + user.getUserName());
        ToastHelper.show(LoginActivity.this, R.string.login_success);
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // Finishing removes this screen from the back stack.
        LoginActivity.this.finish();
    }

    @Override
    public void Failed(String api, int errorCode, final String errorMessage) {
        if (errorCode != -1) {
            ToastHelper.show(LoginActivity.this, errorMessage + " (" + errorCode + ")");
        } else {
            ToastHelper.show(LoginActivity.this, errorMessage);
        }
        if (api.equals("todoList/getSmsCodeByLogin")) {
            getCode.setEnabled(true);
        } else if (api.equals("todoList/loginByPhoneNumber")) {
            phoneLoading.hide();
            phoneOrAccountLogin.setEnabled(true);
            btnPhone.setEnabled(true);
            getCode.setEnabled(true);
        } else if (api.equals("todoList/loginByAccount")) {
            accountLoading.hide();
            phoneOrAccountLogin.setEnabled(true);
            btnAccount.setEnabled(true);
            if (errorCode == 204) {
                //没有此账号则提示快速注册
                new QuickSignUpDialog(LoginActivity.this, inputAccount.getText().toString(), inputPassword.getText().toString(), new QuickSignUpDialog.OnQuickSignUpListener() {
                    @Override
                    public void onClick() {
                        accountLoading.show();
                        phoneOrAccountLogin.setEnabled(false);
                        btnAccount.setEnabled(false);

                        HttpRestClient.api(new ApiSignUpAccount(LoginActivity.this, inputAccount.getText().toString(), inputPassword.getText().toString()), LoginActivity.this);
                    }
                }).show();
            }
        } else if (api.equals("todoList/signUpAccount")) {
            accountLoading.hide();
            phoneOrAccountLogin.setEnabled(true);
            btnAccount.setEnabled(true);
        } else if (api.equals("todoList/loginByWechat") || api.equals("todoList/loginByQq")) {
            cancelProgressDialog();
        }
    }


    /**
     * Receives the QQ authorization result. On completion it stores the openid and token on
     * mTencent, fetches the QQ profile, and sends openid, nickname and avatar to ApiLoginByQq.
     * Errors and cancels at either step only close the progress dialog and log.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            String qqTokenDeadTime = "";
            String qqOpenId = "";
            String qqTokenAccess = "";

            LogHelper.i(getClass(), "onComplete");
            try {
                // optString returns "" for a missing openid, but getString throws. So when
                // access_token is missing, the token and expiry both stay "" and are passed to
                // mTencent as they are.
                qqOpenId = ((JSONObject) response).optString("openid");
                qqTokenAccess = ((JSONObject) response).getString("access_token");
                qqTokenDeadTime = ((JSONObject) response).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Application.mTencent.setOpenId(qqOpenId);
            Application.mTencent.setAccessToken(qqTokenAccess, qqTokenDeadTime);


            LogHelper.i(LoginActivity.this.getClass(), "开始获取用户信息 " + Application.mTencent.isSessionValid());
            // The profile request uses the token just set on mTencent. The progress dialog stays
            // up through this call and the server login, and the loginByQq result closes it.
            UserInfo userInfo = new UserInfo(LoginActivity.this, Application.mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                //获取用户信息接口
                @Override
                public void onComplete(Object response2) {
                    LogHelper.i(LoginActivity.this.getClass(), "onComplete2 " + response2.toString());
                    JSONObject jsonObject = ((JSONObject) response2);
                    final String name = jsonObject.optString("nickname");
                    final String sex = jsonObject.optString("sex");
                    final String head = jsonObject.optString("figureurl_qq_2");
                    sex.equals("男");

                    // The openid is read back from mTencent rather than from the parsed local,
                    // together with the nickname and the figureurl_qq_2 avatar.
                    HttpRestClient.api(new ApiLoginByQq(LoginActivity.this, Application.mTencent.getOpenId(), name, head), LoginActivity.this);
                }

                @Override
                public void onError(UiError uiError) {
                    cancelProgressDialog();
                    LogHelper.i(LoginActivity.this.getClass(), "errorDetail" + uiError.errorDetail + " errorMessage" + uiError.errorMessage + " errorCode" + uiError.errorCode);
                }

                @Override
                public void onCancel() {
                    cancelProgressDialog();
                    LogHelper.i(LoginActivity.this.getClass(), "onCancel");
                }

                @Override
                public void onWarning(int i) {

                }
            });
        }

        @Override
        public void onError(UiError e) {
            cancelProgressDialog();
            LogHelper.i(LoginActivity.this.getClass(), "onError code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            cancelProgressDialog();
            LogHelper.i(LoginActivity.this.getClass(), "onCancel ");
        }

        @Override
        public void onWarning(int i) {
        }
    }
}
