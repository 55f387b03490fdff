/*
 * Draws a ring-shaped progress indicator sized to the smaller side of the view: a full track
 * circle, a gradient arc proportional to progress out of 100, and optional centred text. Setters
 * store or clamp a value and call invalidate. onDraw recomputes all geometry from the current size
 * on every pass, so nothing depends on layout callbacks.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zallavan.todolist.R;

/**
 * The pomodoro's ring: a grey track with the progress (0..100) swept clockwise from the top in a
 * gradient from the start colour to the end colour, and the formatter's text in the middle.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Matrix matrix = new Matrix();
    private int progress;
    private int startColor;
    private int endColor;
    /**
     * With MAX 100, progress 37 formats as 37 * 100 / 100 = "37%". The integer division truncates
     * any fraction.
     */
    private ProgressFormatter progressFormatter = new ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            return progress * 100 / max + "%";
        }
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.grey_1));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.grey_5));
    }

    /** null draws no text in the middle. */
    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        this.progressFormatter = progressFormatter;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..MAX, so 150 becomes 100 and -5 becomes 0, and the arc never exceeds a full
        // turn.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setProgressEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twenty-fifth of the side, and the radius leaves one stroke of margin.
        // For a 250 px square the stroke is 10 and r = 115, so the stroke, centred on r, reaches
        // 120 and stays inside the 125 half-side.
        float stroke = size / 25f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        trackPaint.setStrokeWidth(stroke);
        canvas.drawOval(oval, trackPaint);

        // At zero progress nothing is drawn over the track.
        if (progress > 0) {
            // The gradient starts at the top, where the sweep starts, a little before it so that the
            // round cap there takes the start colour too.
            SweepGradient gradient = new SweepGradient(cx, cy, new int[]{startColor, endColor}, new float[]{0f, progress / (float) MAX});
            // The gradient's positions run from 0 to progress / MAX of a turn. At 40, the end
            // colour lands 0.4 of a turn from the gradient's start, which is 5 degrees before the
            // arc's end at 144 degrees past the top.
            matrix.setRotate(-95, cx, cy);
            gradient.setLocalMatrix(matrix);
            progressPaint.setShader(gradient);
            progressPaint.setStrokeWidth(stroke);
            // In drawArc, -90 is the top and angles grow clockwise. The sweep is 360 * progress /
            // 100, so 25 gives a quarter turn.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        }

        if (progressFormatter != null) {
            textPaint.setTextSize(size / 8f);
            CharSequence text = progressFormatter.format(progress, MAX);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the text's box is centred on cy.
            canvas.drawText(text, 0, text.length(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
