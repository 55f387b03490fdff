package com.zallavan.todolist.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Grows or shrinks a view's width from startWidth to endWidth (pixels) over the animation's
 * duration, e.g. the bar of a horizontal progress.
 */
public class ViewSizeChangeAnimation extends Animation {

    private final ImageView view;
    private final int startWidth;
    private final int endWidth;

    public ViewSizeChangeAnimation(ImageView view, int startWidth, int endWidth) {
        this.view = view;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().width = (int) (startWidth + (endWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
