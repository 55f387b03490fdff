/*
 * Wraps CountDownTimer so that each tick and the final finish are forwarded to a listener; a null
 * listener lets the timer run with no effect. As with CountDownTimer, counting begins only when
 * start() is called.
 */
package com.zallavan.todolist.widget;

import android.os.CountDownTimer;

public class ClockCountDownTimer extends CountDownTimer {

    private OnCountDownListener onCountDownListener;

    /**
     * millisInFuture 总倒计时时间，单位ms
     * countDownInterval 间隔时间，单位ms
     */
    public ClockCountDownTimer(OnCountDownListener onCountDownListener, long millisInFuture, long countDownInterval) {
        // Both durations go straight to CountDownTimer, which schedules the callbacks from them.
        super(millisInFuture, countDownInterval);
        this.onCountDownListener = onCountDownListener;
    }

    @Override
    public void onFinish() {
        if (onCountDownListener != null) {
            onCountDownListener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (onCountDownListener != null) {
            onCountDownListener.onTick(millisUntilFinished);
        }
    }

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
