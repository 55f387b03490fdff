// Stand-in for the flask colour picker's ColorPickerView (not served by any registry): a circle
// of colour dots, one ring per density step from pale at the middle to full colour at the rim,
// around a centre dot that shows the selected colour. Tapping a dot selects its colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 8;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private float ringStep() {
        return Math.min(getWidth(), getHeight()) / 2f / (density + 1);
    }

    /** Dot j of ring i (1..density): 6 * i dots per ring, hue by angle, saturation by ring. */
    private int dotColor(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / (6 * ring), (float) ring / density, 1f});
    }

    private float dotX(int ring, int dot) {
        return getWidth() / 2f + ring * ringStep() * (float) Math.cos(2 * Math.PI * dot / (6 * ring));
    }

    private float dotY(int ring, int dot) {
        return getHeight() / 2f + ring * ringStep() * (float) Math.sin(2 * Math.PI * dot / (6 * ring));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dotRadius = ringStep() * 0.4f;
        for (int ring = 1; ring <= density; ring++) {
            for (int dot = 0; dot < 6 * ring; dot++) {
                paint.setColor(dotColor(ring, dot));
                canvas.drawCircle(dotX(ring, dot), dotY(ring, dot), dotRadius, paint);
            }
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ringStep() * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // The nearest dot wins; a tap nearer the centre than the first ring keeps the selection.
        float best = Math.abs(event.getX() - getWidth() / 2f) + Math.abs(event.getY() - getHeight() / 2f);
        int color = selectedColor;
        for (int ring = 1; ring <= density; ring++) {
            for (int dot = 0; dot < 6 * ring; dot++) {
                float distance = Math.abs(event.getX() - dotX(ring, dot)) + Math.abs(event.getY() - dotY(ring, dot));
                if (distance < best) {
                    best = distance;
                    color = dotColor(ring, dot);
                }
            }
        }
        if (color != selectedColor) {
            setSelectedColor(color);
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
        return true;
    }
}
