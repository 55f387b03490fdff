/*
 * Draws a rounded-square check box whose look follows the inherited fraction. At zero only an
 * outline shows, in the unchecked colour; as fraction rises the outline shifts toward the checked
 * colour and a filled square grows from the centre. Above 0.5 a fixed three-point tick is traced,
 * reaching full length at 1. onMeasure asks for a square of 20dp, and onDraw uses the smaller
 * padded side, so the box stays square in any view shape.
 */
package com.zallavan.todolist.widget.rectcheckbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zallavan.todolist.R;

/**
 * A rounded-square check box: an outline when unchecked; when checked the square fills with the
 * tint and a tick is drawn across it, both growing with the animation.
 */
public class RectSmoothCheckBox extends SmoothCompoundButton {

    private static final float DEFAULT_SIZE_DP = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path tick = new Path();
    private final Path tickPart = new Path();
    private int checkedColor;
    private int uncheckedColor;

    public RectSmoothCheckBox(Context context) {
        this(context, null);
    }

    public RectSmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorTint(ContextCompat.getColor(context, R.color.grey_2), ContextCompat.getColor(context, R.color.grey_3));
    }

    /** checkedColor fills the checked box; uncheckedColor draws the empty box's outline. */
    public void setColorTint(int checkedColor, int uncheckedColor) {
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp becomes pixels by density, e.g. 40px at density 2; resolveSize keeps that unless
        // the parent's spec is exact or caps it smaller.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The outline is inset by half a stroke so its outer edge meets the padded square: size 40
        // gives stroke 4 and half 18, so the outer edge sits 20 from the centre.
        float stroke = size / 10f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = size / 2f - stroke / 2f;
        box.set(cx - half, cy - half, cx + half, cy + half);
        float corner = size / 5f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // At fraction 0.5 the outline is an even mix of the two colours.
        paint.setColor(ColorUtils.blendARGB(uncheckedColor, checkedColor, fraction));
        canvas.drawRoundRect(box, corner, corner, paint);
        if (fraction <= 0) {
            return;
        }

        // The fill grows from the centre.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checkedColor);
        // The fill and its corner radius both scale with fraction: with half 18 and fraction 0.5
        // the fill is 18 wide with corners of half the outline's radius.
        float fill = half * fraction;
        canvas.drawRoundRect(cx - fill, cy - fill, cx + fill, cy + fill, corner * fraction, corner * fraction, paint);

        // The tick is drawn stroke by stroke over the second half of the animation; on a pale fill
        // it is dark so it stays readable.
        if (fraction > 0.5f) {
            tick.reset();
            // The tick's points are multiples of half, so the mark scales with the box.
            tick.moveTo(cx - half * 0.55f, cy + half * 0.02f);
            tick.lineTo(cx - half * 0.12f, cy + half * 0.42f);
            tick.lineTo(cx + half * 0.58f, cy - half * 0.38f);
            PathMeasure measure = new PathMeasure(tick, false);
            tickPart.reset();
            // (fraction - 0.5) * 2 maps 0.5..1 onto 0..1 of the tick's length, so at 0.75 half of
            // the tick is drawn.
            measure.getSegment(0, measure.getLength() * (fraction - 0.5f) * 2f, tickPart, true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(ColorUtils.calculateLuminance(checkedColor) > 0.6 ? Color.DKGRAY : Color.WHITE);
            canvas.drawPath(tickPart, paint);
        }
    }
}
