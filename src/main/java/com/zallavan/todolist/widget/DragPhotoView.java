/*
 * Handles every touch itself, since onTouchEvent always returns true, and classifies each gesture
 * from its down point in raw screen coordinates. A mainly downward move past the touch slop starts
 * a drag that moves and shrinks the view. On release, a drag either exits or springs back, and a
 * gesture that never passed the slop is a tap. A VelocityTracker is obtained lazily for each
 * gesture and recycled on up or cancel.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-screen photo that follows the finger when dragged down, shrinking as it goes. Let go
 * far enough down, it reports an exit; otherwise it springs back. A tap that doesn't move reports
 * a tap.
 */
public class DragPhotoView extends AppCompatImageView {

    public interface OnExitListener {
        void onExit(DragPhotoView view, float x, float y, float xVelocity, float yVelocity);
    }

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    private static final float EXIT_SHARE = 0.2f;
    private final int touchSlop;
    private final int exitVelocity;
    private OnExitListener onExitListener;
    private OnTapListener onTapListener;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private boolean dragging;
    private boolean moved;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is ten times the platform's minimum fling velocity, in pixels per second to match
        // computeCurrentVelocity(1000).
        exitVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 10;
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Raw coordinates are needed because the view itself is translated while dragging, and
        // view-local coordinates would shift with it. On ACTION_DOWN, dx and dy still use the
        // previous origin, but that case ignores them.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                // A drag starts only downward and more vertical than horizontal. Once set, it
                // stays set for the gesture even if the finger moves back up.
                if (!dragging && dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true;
                }
                if (dragging) {
                    // The scale drops with downward distance and is capped at half. A dy of a
                    // quarter of the height gives 0.75, half the height or more gives 0.5, and
                    // positions above the start keep 1.
                    float scale = 1f - Math.min(Math.max(dy, 0) / getHeight(), 0.5f);
                    setTranslationX(dx);
                    setTranslationY(dy);
                    setScaleX(scale);
                    setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // An exit needs a drag plus either dy past 20% of the height or a downward
                // velocity above exitVelocity. Without an exit listener, a qualifying drag springs
                // back instead.
                if (dragging && (dy > getHeight() * EXIT_SHARE || yVelocity > exitVelocity) && onExitListener != null) {
                    onExitListener.onExit(this, getTranslationX(), getTranslationY(), xVelocity, yVelocity);
                } else if (dragging) {
                    springBack();
                } else if (!moved) {
                    // A move past the slop that never became a drag gives neither a tap nor a
                    // spring back.
                    performClick();
                    if (onTapListener != null) {
                        onTapListener.onTap(this);
                    }
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel, the view animates back to rest whatever state the gesture reached.
                springBack();
                recycleTracker();
                break;
        }
        return true;
    }

    private void springBack() {
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
    }

    private void recycleTracker() {
        velocityTracker.recycle();
        // Clearing the field makes the next gesture obtain a fresh tracker at the top of
        // onTouchEvent.
        velocityTracker = null;
    }
}
