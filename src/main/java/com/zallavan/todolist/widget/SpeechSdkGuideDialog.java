package com.zallavan.todolist.widget;

import android.app.Activity;

import com.zallavan.todolist.R;

/**
 * 语音添加次数用完的引导弹窗
 * Shown when a non-member has used up the daily or total voice-input tries. It is the VIP guide
 * with the voice text; 29 is its "rechargeFrom" code, next to the other guides' 21-28.
 */
public class SpeechSdkGuideDialog extends VipGuideDialog {

    public SpeechSdkGuideDialog(Activity activity) {
        super(activity, R.string.dlg_speech_sdk_limit, 29);
    }
}
