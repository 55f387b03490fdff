/*
 * Turns a long press on the add button into a voice-dictated task. A touch listener schedules a
 * delayed runnable, which enforces stored usage quotas, checks audio permission, configures the
 * iFlytek recognizer once and starts listening. Recognizer callbacks drive the waveform view. On
 * the final result, optional time parsing by TimeNormalizer stores the text and times as tags on
 * the button and fires its click. The singleton keeps the activity, button, waveform and listener
 * from the latest loadSpeechView call, which must run before any press; releasing the button stops
 * recognition.
 */
package com.zallavan.todolist.nlp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.SpeechSdkGuideDialog;
import com.zallavan.todolist.widget.wave.WaveformView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Date;

public class NlpTaskManager {
    private FloatingActionButton btnAdd;
    /**
     * Set true only after the runnable passes the quota and permission checks; the touch listener
     * reads it on release to decide whether to stop recognition and consume the event.
     */
    private boolean isLongPress;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls instance(), so
     * that thread needs a Looper; mLongPressed runs on it.
     */
    final Handler handler = new Handler();
    final Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            // The flag is persisted, so only the first long press ever asks the listener to hide
            // the speech tip.
            if (!SharedPre.instance().getBoolean("have_show_tip_speech")) {
                SharedPre.instance().setBoolean("have_show_tip_speech", true);
                if (onNlpTaskListener != null) {
                    onNlpTaskListener.hideTip();
                }
            }

            // The quota applies only while the isDoublemint preference is false. The defaults are
            // 20 uses per day and 40 in total, doubled to 40 and 80 when the channel equals one
            // specific name.
            if (!SharedPre.instance().getBoolean("isDoublemint")) {
                int sdkLimitDayMax = SharedPre.instance().getInt("speech_sdk_limit_day_max", 20);
                int sdkLimitTotalMax = SharedPre.instance().getInt("speech_sdk_limit_total_max", 40);
                if (Util.getTDChannel(context).equals("酷安")) {
                    sdkLimitDayMax = sdkLimitDayMax * 2;
                    sdkLimitTotalMax = sdkLimitTotalMax * 2;
                }
                long sdkLimitDate = SharedPre.instance().getLong("speech_sdk_limit_date");
                int sdkLimitNum = SharedPre.instance().getInt("speech_sdk_limit_num");
                int sdkLimitTotalNum = SharedPre.instance().getInt("speech_sdk_limit_total_num");
                String sdkLimitDateStr = DateUtil.getDateStrYmd(sdkLimitDate);
                LogHelper.i(NlpTaskManager.class, "xunFei sdkLimitDate " + sdkLimitDateStr);
                LogHelper.i(NlpTaskManager.class, "xunFei sdkLimitNum " + sdkLimitNum);
                LogHelper.i(NlpTaskManager.class, "xunFei sdkLimitTotalNum " + sdkLimitTotalNum);
                long nowDate = new Date().getTime();
                // The total is checked before the date, so once the total is used up the guide
                // dialog shows even on a new day.
                if (sdkLimitTotalNum >= sdkLimitTotalMax) {
                    LogHelper.i(NlpTaskManager.class, "xunFei 总体验次数已达上限");
                    SpeechSdkGuideDialog alertDialog = new SpeechSdkGuideDialog(context);
                    alertDialog.show();
                    return;
                }
                //如果上次日期为空或不等于当天，则初始化sdkLimitDate
                if (sdkLimitDate == 0 || !DateUtil.isSameDay(nowDate, sdkLimitDate)) {
                    SharedPre.instance().setLong("speech_sdk_limit_date", nowDate);
                    SharedPre.instance().setInt("speech_sdk_limit_num", 1);
                    SharedPre.instance().setInt("speech_sdk_limit_total_num", sdkLimitTotalNum + 1);
                } else {
                    if (sdkLimitNum >= sdkLimitDayMax) {
                        LogHelper.i(NlpTaskManager.class, "xunFei 今日体验次数已达上限");
                        SpeechSdkGuideDialog alertDialog = new SpeechSdkGuideDialog(context);
                        alertDialog.show();
                        return;
                    }
                    SharedPre.instance().setInt("speech_sdk_limit_num", sdkLimitNum + 1);
                    SharedPre.instance().setInt("speech_sdk_limit_total_num", sdkLimitTotalNum + 1);
                }
            }

            LogHelper.i(NlpTaskManager.class, "xunFei longPress 展示波浪");

            if (!Util.verifyAudioPermissions(context)) {
                LogHelper.i(NlpTaskManager.class, "xunFei 权限检查，阻断");
                return;
            }
            isLongPress = true;
            initIat(context);
            startListening(context, new OnNlpListenListener() {
                @Override
                public void onResult(String resultStr) {
                    // This preference defaults to true; when it is on, the text is parsed for a
                    // time before the tags are set.
                    if (SharedPre.instance().getBooleanDefTrue("set_speech_Recognition")) {
                        // 时间语义识别
                        NlpRecognitionResult nlpRecognitionResult = timeRecognition(context, resultStr);
                        waveformView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(resultStr)) {
                            btnAdd.setTag(R.string.tag_content, resultStr);
                            if (nlpRecognitionResult != null) {
                                btnAdd.setTag(R.string.tag_todo_time, nlpRecognitionResult.getNlpTime());
                                if (nlpRecognitionResult.isHaveReminder()) {
                                    btnAdd.setTag(R.string.tag_reminder, nlpRecognitionResult.getNlpTime());
                                    String nlpTimeStr = DateUtil.getDateStryyyyMMddHHmmss(nlpRecognitionResult.getNlpTime());
                                    LogHelper.i(NlpTaskManager.class, "xunFei 语义识别  带提醒日期：" + nlpTimeStr);
                                } else {
                                    String nlpTimeStr = DateUtil.getDateStryyyyMMddHHmmss(nlpRecognitionResult.getNlpTime());
                                    LogHelper.i(NlpTaskManager.class, "xunFei 语义识别  日期：" + nlpTimeStr);
                                }
                            }

                            // Passes the tagged values on by running the button's click listener
                            // directly; empty text triggers nothing beyond hiding the waveform.
                            btnAdd.callOnClick();
                        }
                    } else {
                        waveformView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(resultStr)) {
                            btnAdd.setTag(R.string.tag_content, resultStr);
                            btnAdd.callOnClick();
                        }
                    }
                }

                @Override
                public void onError(String errStr) {
                    ToastHelper.show(context, errStr);
                    LogHelper.i(NlpTaskManager.class, "xunFei onError " + errStr);
                    waveformView.setVisibility(View.GONE);
                }

                @Override
                public void onBeginOfSpeech() {
                    // Vibration (50 ms) and the selection sound each default to on and can be
                    // turned off separately.
                    if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open"))
                        SoundUtils.vibrator(context, 50L);
                    if (SharedPre.instance().getBooleanDefTrue("set_voice_open"))
                        SoundUtils.playSound(context, R.raw.selection);
                    waveformView.setVisibility(View.VISIBLE);
                }

                @Override
                public void updateAmplitude(float amplitude) {
                    waveformView.updateAmplitude(amplitude);
                }

                @Override
                public void onEndOfSpeech() {

                }

            });
        }
    };

    /**
     * Called only from the first long press ever made, to hide the speech tip.
     */
    public interface OnNlpTaskListener {

        void hideTip();
    }

    /**
     * Receives the recognizer callbacks forwarded by startListening; onResult gets the
     * concatenation of all result segments once the last one arrives.
     */
    public interface OnNlpListenListener {

        void onResult(String resultStr);

        void onError(String errStr);

        void onBeginOfSpeech();

        void onEndOfSpeech();

        void updateAmplitude(float amplitude);
    }

    private OnNlpTaskListener onNlpTaskListener;
    private Activity context;
    private WaveformView waveformView;

    /**
     * Volatile together with the double-checked lock in instance() gives one shared manager across
     * threads.
     */
    private static volatile NlpTaskManager instance;

    public static NlpTaskManager instance() {
        if (null == instance) {
            synchronized (NlpTaskManager.class) {
                if (null == instance) {
                    instance = new NlpTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * loadSpeechView
     * @param activity context
     * @param fab fab
     * @param waveView waveView
     * @param onNlpTaskListener onNlpTaskListener
     */
    public void loadSpeechView(Activity activity, FloatingActionButton fab, WaveformView waveView, OnNlpTaskListener onNlpTaskListener) {
        // Each call replaces the stored activity, views and listener, so the runnable always acts
        // on the most recently loaded screen.
        context = activity;
        this.waveformView = waveView;
        this.btnAdd = fab;
        this.onNlpTaskListener = onNlpTaskListener;

        // 长按监听事件
        fab.setOnTouchListener(new View.OnTouchListener() {
            // Hold time in milliseconds before a press counts as a long press.
            private final int intervalTime = 500;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogHelper.i(NlpTaskManager.class, "xunFei ACTION_DOWN");
                        // With set_speech_add off (default on), the down event returns false
                        // without scheduling anything, so the press behaves as an ordinary tap.
                        if (!SharedPre.instance().getBooleanDefTrue("set_speech_add"))
                            return false;
                        handler.postDelayed(mLongPressed, intervalTime);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        LogHelper.i(NlpTaskManager.class, "xunFei ACTION_UP");
                        // Releasing within 500 ms cancels the pending runnable and returns false,
                        // so the normal click still happens. After a long press, stopListening
                        // ends recording and the recognizer then delivers its final result.
                        // Returning true consumes the up event so the button's own click does not
                        // also fire.
                        handler.removeCallbacks(mLongPressed);
                        if (isLongPress) {
                            if (mIat != null) {
                                LogHelper.i(NlpTaskManager.class, "xunFei stopListening 停止语音识别");
                                mIat.stopListening();
                            }
                            isLongPress = false;
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    // 语音听写对象
    private SpeechRecognizer mIat;

    /**
     * 初始化语音识别引擎
     *
     * @param activity context
     */
    private void initIat(Activity activity) {
        // The recognizer is created once per singleton and reused; the parameters are set only
        // then, and the activity passed on later calls is ignored.
        if (null == mIat) {
            mIat = SpeechRecognizer.createRecognizer(activity, null);
            // 清空语法与领域参数
            mIat.setParameter("cloud_grammar", null);
            mIat.setParameter("subject", null);
            // 设置返回结果格式
            mIat.setParameter("result_type", "plain");
            // 设置听写引擎
            mIat.setParameter("engine_type", "cloud");
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", "mandarin");
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            mIat.setParameter("vad_bos", "5000");
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            mIat.setParameter("vad_eos", "1800");
            // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
            mIat.setParameter("asr_ptt", "0");

            mIat.setParameter("nunum", "1");
        }
    }

    /**
     * 开始听写
     *
     * @param onNlpListenListener Listener
     */
    public void startListening(final Activity activity, final OnNlpListenListener onNlpListenListener) {
        // mIat is null until initIat has run, so that call must come first.
        mIat.startListening(new RecognizerListener() {
            String resultStr;

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                // Scales the reported volume linearly: 15 gives 1.0 and 30 gives 2.0. Zero or
                // negative values are replaced by 0.0575, so the amplitude passed on is always
                // positive.
                float amplitude = ((float) i / 30.0f) * 2.0f;
                if (amplitude <= 0) {
                    amplitude = 0.0575f;
                }
                if (onNlpListenListener != null)
                    onNlpListenListener.updateAmplitude(amplitude);
            }

            @Override
            public void onBeginOfSpeech() {
                LogHelper.i(NlpTaskManager.class, "xunFei onBeginOfSpeech 开始说话");
                // Starting from an empty string, rather than the field's initial null, keeps the
                // concatenation in onResult from beginning with "null".
                resultStr = "";
                if (onNlpListenListener != null)
                    onNlpListenListener.onBeginOfSpeech();
            }

            @Override
            public void onEndOfSpeech() {
                LogHelper.i(NlpTaskManager.class, "xunFei onEndOfSpeech");
                if (onNlpListenListener != null)
                    onNlpListenListener.onEndOfSpeech();
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // 累加各段结果，最后一段到达时一并回调
                resultStr += recognizerResult.getResultString();
                String strResult = recognizerResult.getResultString();
                LogHelper.i(NlpTaskManager.class, "xunFei onResult " + strResult);
                if (isLast) {
                    LogHelper.i(NlpTaskManager.class, "xunFei isLast " + resultStr);
                    if (onNlpListenListener != null)
                        onNlpListenListener.onResult(resultStr);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // The full error text is only logged; the listener gets just the description,
                // which the long-press caller shows as a toast.
                String errStr = speechError.toString();
                LogHelper.i(NlpTaskManager.class, "xunFei onError " + errStr);
                if (onNlpListenListener != null)
                    onNlpListenListener.onError(speechError.getErrorDescription());
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

        });
    }

    /**
     * Parses the text with a new TimeNormalizer and uses only the first time unit found; a null
     * content is treated as empty.
     */
    public NlpRecognitionResult timeRecognition(Activity activity, String content) {
        if (content == null)
            content = "";
        TimeNormalizer normalizer = new TimeNormalizer(activity);
        normalizer.parse(content);
        TimeUnit[] timeUnits = normalizer.getTimeUnit();
        Date time = null;
        boolean nlpHaveReminder = false;
        LogHelper.i(NlpTaskManager.class, "xunFei 语义识别：" + content);
        if (timeUnits.length > 0) {
            time = timeUnits[0].getTime();
            // A reminder is flagged only when the first unit is not marked all-day; any later
            // units are ignored.
            nlpHaveReminder = !timeUnits[0].getIsAllDayTime();
            String resultTime = NlpDateUtilNlp.formatDateDefault(time);
            LogHelper.i(NlpTaskManager.class, "xunFei 识别结果：" + resultTime + " - " + nlpHaveReminder);
        }
        if (time != null) {
            return new NlpRecognitionResult(time.getTime(), nlpHaveReminder);
        }
        // Returns null when no time was found; the caller then sets only the content tag.
        return null;
    }
}
