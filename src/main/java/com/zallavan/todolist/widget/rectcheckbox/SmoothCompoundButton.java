package com.zallavan.todolist.widget.rectcheckbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-state view that can move between its states with a short animation. Subclasses draw it
 * from fraction: 0 unchecked, 1 checked. It takes no taps itself; the row around it decides when
 * the state changes and calls setChecked.
 */
public abstract class SmoothCompoundButton extends View {

    private static final long DURATION_MS = 240;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCompoundButton button, boolean isChecked);
    }

    protected boolean checked;
    protected float fraction;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SmoothCompoundButton(Context context) {
        this(context, null);
    }

    public SmoothCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * @param animate move to the new state through the animation instead of at once
     * @param notify  report the new state to the listener (a tap does; binding a row doesn't)
     */
    public void setChecked(boolean checked, boolean animate, boolean notify) {
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(DURATION_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = target;
            invalidate();
        }
        if (notify && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
