// Stand-in for the QQ open SDK's UserInfo (not served by any registry). There is no QQ service
// here, so a profile request reports that QQ is not available.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(Tencent.ERROR_NOT_AVAILABLE, "QQ profile is not available", null));
    }
}
