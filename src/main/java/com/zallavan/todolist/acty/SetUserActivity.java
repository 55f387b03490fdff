/*
 * Shows and edits the signed-in user's profile: avatar, nickname and sex, plus phone, account and
 * password entry points, WeChat and QQ links, logout and account deletion. onCreate binds the
 * views and click handlers, and updateView draws everything from SharedPre. Edits change the
 * userHead, userName and userSex fields and send them together in ApiEditUser. Every server reply
 * comes back through Success or Failed, which branch on the api path string, save confirmed values
 * to SharedPre and redraw. One shared progress dialog covers logout, bind, unbind and QQ login,
 * and each of those flows closes it when its reply arrives.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.PicUploadManager;
import com.zallavan.todolist.net.api.ApiBindQq;
import com.zallavan.todolist.net.api.ApiBindWechat;
import com.zallavan.todolist.net.api.ApiEditUser;
import com.zallavan.todolist.net.api.ApiLoginOut;
import com.zallavan.todolist.net.api.ApiUnbindQq;
import com.zallavan.todolist.net.api.ApiUnbindWechat;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.DeleteAccountDialog;
import com.zallavan.todolist.widget.FontTextView;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each HttpRestClient call in this class passes the activity as its listener. Replies for all
 * request types therefore meet in Success and Failed.
 */
public class SetUserActivity extends Activity implements OnApiListener {
    private View headLayout;
    private CircleImageView head;//用户
    private View nameLayout;
    private FontTextView name;//用户名
    private View sexLayout;
    private FontTextView sex;//性别
    private AVLoadingIndicatorView loadingView;//图片上传视图
    private FontTextView phoneNumber;
    private FontTextView account;
    private View wechatLayout;
    private FontTextView wechatOp;
    private View qqLayout;
    private FontTextView qqOp;

    /**
     * Built once on first use and reused by every flow that calls buildProgressDialog.
     */
    private ProgressDialog progressDialog;
    private BaseUiListener baseUiListener;

    /**
     * These three fields are the working copy of the profile. Each ApiEditUser sends all three, so
     * an edit to one field resends the current values of the other two.
     */
    private String userHead;
    private String userName;
    private int userSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(Application.currentTheme);//设置主题
        setContentView(R.layout.activity_user_basic);
        Util.setStatusBarWhiteColor(this);
        headLayout = findViewById(R.id.head_layout);
        head = (CircleImageView) findViewById(R.id.head);
        nameLayout = findViewById(R.id.name_layout);
        name = (FontTextView) findViewById(R.id.name);
        sexLayout = findViewById(R.id.sex_layout);
        sex = (FontTextView) findViewById(R.id.sex);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        // The indicator stays hidden until an avatar upload starts in iTakePhotoResult.
        loadingView.hide();
        phoneNumber = (FontTextView) findViewById(R.id.phone_number);
        account = (FontTextView) findViewById(R.id.account);
        wechatLayout = findViewById(R.id.wechat_layout);
        wechatOp = (FontTextView) findViewById(R.id.wechat_op);
        qqLayout = findViewById(R.id.qq_layout);
        qqOp = (FontTextView) findViewById(R.id.qq_op);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen picture goes to iTakePhotoResult, which uploads it and then sends the
                // profile edit.
                PicUploadManager.getInstance().SelectPicture(SetUserActivity.this, iTakePhotoResult, false, true);
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.showEditDialog(SetUserActivity.this, getString(R.string.edit_nickname), userName,
                        getString(R.string.sure), new ViewUtil.OnEditDialogListener() {
                            @Override
                            public void onEdit(String s) {
                                // Input that is empty or only whitespace is refused. Otherwise the
                                // trimmed text is kept, so "  abc " is sent as "abc".
                                if (TextUtils.isEmpty(s.trim())) {
                                    ToastHelper.show(SetUserActivity.this, getString(R.string.tip_cannot_empty));
                                } else {
                                    userName = s.trim();
                                    HttpRestClient.api(new ApiEditUser(userHead,userName,userSex),SetUserActivity.this);
                                }
                            }
                        });
            }
        });

        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles sex: 1 becomes 0, and -1, 0 or any other value becomes 1. For example,
                // an unset -1 becomes 1 on the first tap and 0 on the second.
                if (userSex == -1){
                    userSex = 1;
                }else if (userSex == 0){
                    userSex = 1;
                }else if (userSex == 1){
                    userSex = 0;
                }else {
                    userSex = 1;
                }
                // The field changes before the request. SharedPre is written only in Success, and
                // updateView reloads the stored value on a failed edit and on the next resume.
                HttpRestClient.api(new ApiEditUser(userHead,userName,userSex),SetUserActivity.this);
            }
        });

        findViewById(R.id.logout_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.showConfirmDialog(SetUserActivity.this,
                        getString(R.string.warn_sure_logout),
                        getString(R.string.logout_directly),
                        getString(R.string.clear_then_logout),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both dialog buttons send the same logout request. The second
                                // button also restores calendar reminders first.
                                buildProgressDialog(getString(R.string.tip_logout_ing));
                                HttpRestClient.api(new ApiLoginOut(), SetUserActivity.this);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //将未删除的任务移除日历提醒
                                if (Util.hasCalenderPermission(SetUserActivity.this)){
                                    // Skipped when calendar permission is missing. Logout goes
                                    // ahead either way.
                                    TaskDBManager.instance().calendarReminderViewRestore();
                                }

                                buildProgressDialog(getString(R.string.tip_logout_ing));
                                HttpRestClient.api(new ApiLoginOut(), SetUserActivity.this);
                            }
                        });
            }
        });

        //绑定手机号
        findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetUserActivity.this, PhoneBindActivity.class);
                startActivity(intent);
            }
        });

        //设置账号密码
        findViewById(R.id.account_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userAccount = SharedPre.instance().getString("userAccount");
                // The setup screen opens only when no account is stored. The literal text "null"
                // counts as unset, matching the check in updateView.
                if (TextUtils.isEmpty(userAccount) || userAccount.equals("null")) {
                    Intent intent = new Intent(SetUserActivity.this, SetAccountPasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        //修改密码
        findViewById(R.id.password_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetUserActivity.this, ChangePasswordActivity.class);
                startActivity(intent);

            }
        });

        //第三方登陆，微信
        findViewById(R.id.wechat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String weChatId = SharedPre.instance().getString("weChatId");
                // An empty weChatId means WeChat is not linked, so a WeChat auth request is sent.
                // The bind itself is sent from onResume once Application.WechatLoginCode is set.
                if (TextUtils.isEmpty(weChatId)) {
                    // The dialog is cancelable, so the user can close it if no bind reply arrives.
                    buildProgressDialog(getString(R.string.wechat_bind_ing));
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_login_3habit_state";
                    Application.api.sendReq(req);
                } else {
                    ViewUtil.showConfirmDialog(SetUserActivity.this, getString(R.string.warn_sure_unbind),
                            getString(R.string.unbind),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    buildProgressDialog(getString(R.string.wait));
                                    HttpRestClient.api(new ApiUnbindWechat(), SetUserActivity.this);
                                }
                            });
                }
            }
        });


        //qq登陆
        findViewById(R.id.qq_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qqId = SharedPre.instance().getString("qqOpenId");
                if (TextUtils.isEmpty(qqId)) {
                    /**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数，第一个参数是context上下文，第二个参数SCOPO 是一个String类型的字符串，表示一些权限
                     官方文档中的说明：应用需要获得哪些API的权限，由“，”分隔。例如：SCOPE = “get_user_info,add_t”；所有权限用“all”
                     第三个参数，是一个事件监听器，IUiListener接口的实例，这里用的是该接口的实现类 */
                    if (!Application.mTencent.isSessionValid()) {
                        // This runs only when the stored QQ id is empty and the Tencent session is
                        // not already valid. Otherwise the tap has no effect.
                        buildProgressDialog(getString(R.string.qq_login_ing));
                        if (baseUiListener == null) {
                            baseUiListener = new BaseUiListener();
                        }
                        // The login result reaches baseUiListener through onActivityResult, which
                        // forwards the SDK's request codes.
                        Application.mTencent.login(SetUserActivity.this, "all", baseUiListener);
                    }
                } else {
                    ViewUtil.showConfirmDialog(SetUserActivity.this, getString(R.string.warn_sure_unbind),
                            getString(R.string.unbind),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    buildProgressDialog(getString(R.string.wait));
                                    HttpRestClient.api(new ApiUnbindQq(), SetUserActivity.this);
                                }
                            });
                }
            }
        });

        findViewById(R.id.delete_account_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On onDelete this activity does no server call of its own. It only shows a toast
                // and runs the local logout.
                new DeleteAccountDialog(SetUserActivity.this, new DeleteAccountDialog.OnDeleteAccountListener() {
                    @Override
                    public void onDelete() {
                        ToastHelper.show(SetUserActivity.this,R.string.delete_account_success);
                        logoutHandle();
                    }
                }).show();
            }
        });

        // Draws the stored profile before the first resume.
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(getClass(), "onActivityResult  requestCode" + requestCode);
        //QQ登录的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reloads all three profile fields from SharedPre, overwriting any value that has not been
     * saved. For this reason Failed calls it to undo a rejected edit.
     */
    private void updateView() {
        userHead = SharedPre.instance().getString("head");
        // Shows "User" when no name is stored.
        userName = SharedPre.instance().getString("userName", "User");
        userSex = SharedPre.instance().getInt("userSex");
        String userAccount = SharedPre.instance().getString("userAccount");

        name.setText(userName);

        String sexText = getString(R.string.click_to_set);
        // 0 shows the woman label and 1 shows the male label. Any other stored value shows the
        // click-to-set prompt.
        if (userSex == 0){
            sexText = getString(R.string.woman);
        }else if (userSex == 1){
            sexText = getString(R.string.male);
        }

        sex.setText(sexText);

        // When no avatar URL is stored, nothing is loaded and the layout's image stays. A failed
        // load shows the default user icon.
        if (!TextUtils.isEmpty(userHead)) {
            Picasso.get().load(userHead).
                    placeholder(R.mipmap.icon_circle_user).error(R.mipmap.icon_circle_user).into(head);
        }

        long phoneNumberLong = SharedPre.instance().getLong("phoneNumber");
        // A stored value of zero or less counts as no phone and shows the bind prompt.
        if (phoneNumberLong > 0) {
            String numberString = String.valueOf(phoneNumberLong);
            // Numbers longer than 8 digits keep the first 3 and everything from index 7 on. For
            // example, 12345678901 shows as 123****8901, and 123456789 shows as 123****89.
            if (numberString.length() > 8) {
                String tempNumber = numberString.substring(0, 3) + "****" + numberString.substring(7);
                phoneNumber.setText(tempNumber);
            } else {
                phoneNumber.setText(numberString);
            }
        } else {
            phoneNumber.setText(R.string.bind_phone);
        }
        // The change-password row is shown only once an account name exists.
        if (!TextUtils.isEmpty(userAccount) && !userAccount.equals("null")) {
            findViewById(R.id.password_layout).setVisibility(View.VISIBLE);
            account.setText(userAccount);
        } else {
            findViewById(R.id.password_layout).setVisibility(View.GONE);
            account.setText(R.string.set_account_password);
        }

        String instance = SharedPre.instance().getString("weChatId");
        if (TextUtils.isEmpty(instance)) {
            wechatOp.setText(R.string.bind);
        }else {
            wechatOp.setText(R.string.bound);
        }

        instance = SharedPre.instance().getString("qqOpenId");
        if (TextUtils.isEmpty(instance)) {
            qqOp.setText(R.string.bind);
        }else {
            qqOp.setText(R.string.bound);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        updateView();
        // Any login code left by the WeChat flow is sent as a bind request and then cleared, so a
        // later resume does not send it again.
        if (!TextUtils.isEmpty(Application.WechatLoginCode)) {
            HttpRestClient.api(new ApiBindWechat(Application.WechatLoginCode), this);
            Application.WechatLoginCode = "";
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PicUploadManager.REQUEST_PERMISSION) {
            // The album opens only if the first requested permission was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PicUploadManager.getInstance().openAlbum(this,iTakePhotoResult,true);
            } else {
                ToastHelper.show(this, "需要授予权限，才能选择图片");
            }
        }

    }

    public void buildProgressDialog(String msg) {
        // Calling this while the dialog is already showing just replaces its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        // Does nothing if the dialog was never built or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    /**
     * Clears the stored session and ends the Tencent session. NEW_TASK|CLEAR_TASK then starts
     * LaunchActivity in a fresh task, removing this screen and everything beneath it.
     */
    private void logoutHandle(){
        //清空会话，清空id
        SharedPre.instance().logout(this);
        Application.mTencent.logout(this);

        Intent intent = new Intent(SetUserActivity.this, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void Success(String api, Object result) {
        // Only a confirmed edit writes the working fields to SharedPre. updateView then redraws
        // from the stored values.
        if (api.equals("todoList/editUser")){
            ToastHelper.show(this,R.string.change_success);
            SharedPre.instance().setString("head",userHead);
            SharedPre.instance().setString("userName",userName);
            SharedPre.instance().setInt("userSex",userSex);
            updateView();
            // The flag tells another screen to redraw the user view.
            Application.tempNeedUpdateUserView= true;//用户编辑界面需要刷新
            loadingView.hide();
        }else if (api.equals("todoList/loginOut")) {//用于退出
            cancelProgressDialog();
            logoutHandle();
        }else if (api.equals("todoList/bindWechat")){
            cancelProgressDialog();
            // The stored value is only a marker: updateView and the click handlers check only
            // whether it is empty.
            SharedPre.instance().setString("weChatId","true");
            updateView();
            ToastHelper.show(this,R.string.bound);
        }else if (api.equals("todoList/bindQq")){
            cancelProgressDialog();
            SharedPre.instance().setString("qqOpenId","true");
            updateView();
            ToastHelper.show(this,R.string.bound);
        }else if (api.equals("todoList/unBindWechat")){
            cancelProgressDialog();
            SharedPre.instance().setString("weChatId","");
            updateView();
            ToastHelper.show(this,R.string.unbind);
        }else if (api.equals("todoList/unBindQq")){
            cancelProgressDialog();
            SharedPre.instance().setString("qqOpenId","");
            updateView();
            ToastHelper.show(this,R.string.unbind);
        }
    }

    @Override
    public void Failed(String api, int error, String errorMsg) {
        // An error of -1 shows the message alone. Any other code is appended, so errorMsg "Bad"
        // with error 5 shows "Bad (5)".
        if (error != -1) {
            ToastHelper.show(this, errorMsg + " (" + error + ")");
        } else {
            ToastHelper.show(this, errorMsg);
        }

        if (api.equals("todoList/editUser")) {
            loadingView.hide();
            // Restores the last saved name and sex, and hides the upload indicator.
            updateView();
        }else if (api.equals("todoList/loginOut")) {//用于退出
            cancelProgressDialog();
            // A failed logout request still clears the local session and returns to
            // LaunchActivity.
            logoutHandle();
        }else if (api.equals("todoList/bindWechat")){
            cancelProgressDialog();
        }else if (api.equals("todoList/bindQq")){
            cancelProgressDialog();
        }else if (api.equals("todoList/unBindWechat")){
            cancelProgressDialog();
        }else if (api.equals("todoList/unBindQq")){
            cancelProgressDialog();
        }
    }

    /**
     * Receives the picked image and chains two steps: upload the file, then send the profile edit
     * with the returned URL.
     */
    private ITakePhotoResult iTakePhotoResult = new ITakePhotoResult() {
        @Override
        public void takeSuccess(List<Uri> list) {
            LogHelper.i(SetUserActivity.this.getClass(), "takeSuccess uriList " + list.toString());
            loadingView.show();
            ToastHelper.show(SetUserActivity.this, "上传图片中，请稍等");
            // Only the first URI in the list is uploaded.
            PicUploadManager.getInstance().uploadPicture(SetUserActivity.this, list.get(0), "head", new PicUploadManager.OnPicUploadListener() {
                @Override
                public void uploadComplete(String url) {
                    // The new URL is saved before the server confirms the edit, and the loading
                    // indicator is hidden when editUser answers.
                    userHead = url;
                    SharedPre.instance().setString("head",userHead);
                    HttpRestClient.api(new ApiEditUser(userHead,userName,userSex),SetUserActivity.this);
                }

                @Override
                public void uploadFail() {
                    // No edit is sent, so the stored avatar stays as it was.
                    loadingView.hide();
                    ToastHelper.show(SetUserActivity.this, R.string.upload_pic_fail_plz_retry);
                }
            });
        }

        @Override
        public void takeFailure(TakeException e) {
            // Only the stack trace is printed. No message is shown and the indicator was never
            // started.
            e.printStackTrace();
        }

        @Override
        public void takeCancel() {

        }
    };

    /**
     * Handles the QQ login result. A completed login is turned into an ApiBindQq request.
     */
    private class BaseUiListener implements IUiListener {

        //一次qq登录完成后会调用
        @Override
        public void onComplete(Object o) {
            LogHelper.i(SetUserActivity.this.getClass(), "onComplete");
            String openid = "";
            try {
                // optString gives "" when openid is missing. If a later getString throws, the
                // exception is caught and the bind still goes out with the openid already read.
                openid = ((JSONObject) o).optString("openid");
                ((JSONObject) o).getString("access_token");
                ((JSONObject) o).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The progress dialog opened on the click stays up until bindQq answers in Success or
            // Failed.
            HttpRestClient.api(new ApiBindQq(openid),SetUserActivity.this);
        }

        //出错的时候调用
        @Override
        public void onError(UiError uiError) {
            // Closes the dialog and logs the SDK's code, message and detail. No bind request is
            // sent.
            cancelProgressDialog();
            LogHelper.i(SetUserActivity.this.getClass(), "onError code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        //取消的时候调用
        @Override
        public void onCancel() {
            // Closing the dialog is the only visible effect of a cancel.
            cancelProgressDialog();
            LogHelper.i(SetUserActivity.this.getClass(), "onCancel ");
        }
    }


}
