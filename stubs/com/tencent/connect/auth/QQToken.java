// Stand-in for the QQ open SDK's QQToken (not served by any registry): the session handle that
// Tencent.getQQToken hands to UserInfo. Nothing reads it, since no QQ service is present.
package com.tencent.connect.auth;

public class QQToken {
}
