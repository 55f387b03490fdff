// Stand-in for iFlytek MSC's SpeechConstant (not served by any registry): parameter names.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String APPID = "appid";
}
