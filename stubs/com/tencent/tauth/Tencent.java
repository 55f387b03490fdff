// Stand-in for the QQ open SDK's Tencent (not served by any registry). QQ sign-in is a sign-in
// service and is not rebuilt: this keeps the session values the app sets and reports to the
// listener that QQ sign-in is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Error code reported for every QQ request: there is no QQ service here. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No QQ screen is ever started, so no activity result belongs to QQ. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public boolean isSessionValid() {
        return openId != null && !openId.isEmpty() && accessToken != null && !accessToken.isEmpty();
    }

    /** The QQ app's own screen would show here: it says that QQ sign-in is not available. */
    public void login(Activity activity, String scope, IUiListener listener) {
        Toast.makeText(activity, "QQ 登录在此设备上不可用", Toast.LENGTH_LONG).show();
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", "app " + appId + ", scope " + scope));
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }
}
