package com.zallavan.todolist.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallavan.todolist.Application;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls this screen back after a sign-in request. An accepted sign-in leaves its code in
 * Application.WechatLoginCode, which the login and account screens pick up in onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Application.api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Refused or cancelled sign-ins leave no code, so nothing is sent to the server.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Application.WechatLoginCode = ((SendAuth.Resp) baseResp).code;
        }
    }
}
