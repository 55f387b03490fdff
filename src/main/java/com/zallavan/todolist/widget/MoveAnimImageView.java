package com.zallavan.todolist.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The login screen's background image, drifting slowly from side to side. removeHandler stops
 * the drift (on devices that can't afford it, and when the screen goes away).
 */
public class MoveAnimImageView extends AppCompatImageView {

    private static final long STEP_MS = 50;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float offset;
    private float direction = 1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float range = getWidth() / 10f;
            offset += direction;
            if (Math.abs(offset) > range) {
                direction = -direction;
            }
            setTranslationX(offset);
            handler.postDelayed(this, STEP_MS);
        }
    };

    public MoveAnimImageView(Context context) {
        this(context, null);
    }

    public MoveAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        handler.postDelayed(step, STEP_MS);
    }

    public void removeHandler() {
        handler.removeCallbacksAndMessages(null);
    }
}
