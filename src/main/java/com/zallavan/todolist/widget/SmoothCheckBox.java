/*
 * Draws a circle sized to the shorter side and flips the checked state on each click; setChecked
 * stores the state and invalidates, so the next onDraw paints either the filled circle with a
 * white tick or the ring.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zallavan.todolist.R;
import com.zallavan.todolist.util.ViewUtil;

/**
 * A round check box: a ring when unchecked, a filled circle with a tick when checked. A tap
 * toggles it.
 */
public class SmoothCheckBox extends View {

    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /** The animation flag is taken for the same immediate change. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The radius leaves room for half the stroke: at 48 px the stroke is 4 px and the radius
        // 20, so the ring's outer edge lies 22 px from the centre, inside the view.
        float r = size / 2f - size / 12f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        int color = ViewUtil.getAttrColor(getContext(), R.attr.color_5);
        paint.setColor(color);
        paint.setStrokeWidth(size / 12f);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        // Unchecked overrides the theme colour set above with a fixed ring colour.
        if (!checked) {
            paint.setColor(0xFFBDBDBD);
        }
        canvas.drawCircle(cx, cy, r, paint);
        if (checked) {
            // The tick reuses the stroke width set above and is placed in fractions of the radius,
            // so it scales with the view.
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            tick.reset();
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            canvas.drawPath(tick, paint);
        }
    }
}
