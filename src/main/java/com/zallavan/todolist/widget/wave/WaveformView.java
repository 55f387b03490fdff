package com.zallavan.todolist.widget.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zallavan.todolist.R;

/**
 * The voice input's wave: a few sine waves in the theme colour, as high as the last amplitude
 * reported (about 0..2, 1 filling the view) and moved along on each report.
 */
public class WaveformView extends View {

    private static final int WAVES = 3;
    private static final float FREQUENCY = 1.5f;
    private static final float PHASE_STEP = -0.25f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude = 0.0575f;
    private float phase;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.color_5});
        paint.setColor(a.getColor(0, 0xFF4CAF50));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void updateAmplitude(float amplitude) {
        this.amplitude = amplitude;
        phase += PHASE_STEP;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float mid = getHeight() / 2f;
        float maxHeight = mid - paint.getStrokeWidth();
        for (int w = 0; w < WAVES; w++) {
            // Each further wave is fainter, lower and a little behind the first.
            float progress = 1f - (float) w / WAVES;
            float height = Math.min(amplitude, 1f) * maxHeight * progress;
            paint.setAlpha(w == 0 ? 255 : (int) (255 * progress * 0.6f));
            path.reset();
            for (float x = 0; x <= width; x += 2) {
                float t = x / width;
                // The wave fades to the middle line at both ends.
                float envelope = 1f - (2f * t - 1f) * (2f * t - 1f);
                float y = mid + height * envelope * (float) Math.sin(2 * Math.PI * FREQUENCY * t + phase + w * 0.6f);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
