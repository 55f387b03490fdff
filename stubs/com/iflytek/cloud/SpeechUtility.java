// Stand-in for iFlytek MSC's SpeechUtility (not served by any registry). The speech engine is a
// device service and is not rebuilt, so there is nothing to set up with the app's parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
