package com.zallavan.todolist.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A number in the number font that counts up from 0 to the value it is given.
 */
public class AnimNumberText extends FontNumberTextView {

    private static final long DURATION_MS = 1000;
    private ValueAnimator animator;

    public AnimNumberText(Context context) {
        super(context);
    }

    public AnimNumberText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param format a format taking the count as a float, e.g. "%1$01.0f"
     */
    public void showNumberWithAnimation(int number, final String format) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format(format, (float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
