/*
 * Horizontal progress bar that inflates a layout into itself and animates the width of its
 * progress image toward a percentage of a caller-given maximum width.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;

public class HorProgress extends RelativeLayout {

    private Context context;
    private ImageView progress;
    private ImageView background;

    public HorProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflate(context, R.layout.widget_habit_progress, this);

        progress = (ImageView) findViewById(R.id.progress_rate);
        background = (ImageView) findViewById(R.id.background);

    }

    public void setProgress(float rate, float maxWidth, boolean isAnimation) {
        // rate is a percentage clamped above at 100 but not below, so rate 150 becomes 100.
        if (rate > 100)
            rate = 100;
        // For example, rate 40 with maxWidth 300 gives width 120.
        float width = maxWidth * rate / 100;
        // The animation starts from 5 * Global.density and runs 800 ms when animated, 50 ms
        // otherwise.
        Animation animation = new ViewSizeChangeAnimation(progress, (int) (5 * Global.density), (int) width);
        animation.setDuration(isAnimation ? 800 : 50);
        progress.startAnimation(animation);
    }

}
