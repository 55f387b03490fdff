/*
 * Draws a radar chart from copied lists of ChartPoint. The first list fixes the axis count and
 * labels. Every list becomes a translucent filled polygon with an opaque outline in one colour,
 * with radii scaled by the largest value across all lists. A single shared Path is refilled by
 * polygon for each ring and each data set just before it is drawn. Height defaults to 240 dp
 * within the parent's limits.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.ChartPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart: one axis per point of the first data set, with its label at the end, a web of
 * rings, and each data set's values as a filled polygon scaled to the largest value. Call
 * resetData, then addRadarData, then invalidate() to draw new data.
 */
public class RadarChartView extends View {

    private static final int RINGS = 4;
    private static final float DEFAULT_HEIGHT_DP = 240;
    /**
     * Each entry is a new list of the caller's references, so later adds or removes on the
     * caller's list don't reach the chart, though the ChartPoint objects are shared.
     */
    private final List<List<ChartPoint>> dataSets = new ArrayList<>();
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int dataColor;
    private final float density;

    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.color_5});
        // The theme's color_5 is used for the data, falling back to grey_5 when the theme doesn't
        // define it.
        dataColor = a.getColor(0, ContextCompat.getColor(context, R.color.grey_5));
        a.recycle();
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(density);
        webPaint.setColor(ContextCompat.getColor(context, R.color.grey_2));
        dataPaint.setStrokeWidth(2 * density);
        labelPaint.setColor(ContextCompat.getColor(context, R.color.grey_5));
        // scaledDensity makes the 11 follow the user's font size, like sp.
        labelPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 重置数据
     */
    public void resetData() {
        dataSets.clear();
    }

    /**
     * 添加图表数据. A null list adds nothing.
     */
    public void addRadarData(String name, List<ChartPoint> pointList) {
        if (pointList != null) {
            dataSets.add(new ArrayList<>(pointList));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes an exact height as given, and under AT_MOST uses the smaller of the
        // default and the limit. With no limit it uses the 240 dp default.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A polygon needs at least three corners, so fewer than three axes draw nothing.
        if (dataSets.isEmpty() || dataSets.get(0).size() < 3) {
            return;
        }
        List<ChartPoint> axes = dataSets.get(0);
        int count = axes.size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Two text sizes are kept free around the web, because the labels sit one text size beyond
        // the spoke ends.
        float radius = Math.min(cx, cy) - labelPaint.getTextSize() * 2;
        float max = 0;
        for (List<ChartPoint> set : dataSets) {
            for (ChartPoint point : set) {
                max = Math.max(max, point.getValue());
            }
        }
        // This keeps the divisor in polygon positive. With every value at or below zero, all data
        // corners then sit at the centre.
        if (max <= 0) {
            max = 1;
        }

        // The web: rings, and a spoke with its label per axis, the first one pointing up.
        for (int ring = 1; ring <= RINGS; ring++) {
            // The rings sit at 1/4 through 4/4 of the radius. Passing null points makes polygon
            // draw a regular shape on count corners.
            polygon(cx, cy, radius * ring / RINGS, null, count, 0);
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            // The angle is measured clockwise from up. x uses sin and y uses minus cos because
            // screen y grows downward. With five axes, axis 1 sits at 72 degrees, up and to the
            // right.
            double angle = angle(i, count);
            float x = cx + radius * (float) Math.sin(angle);
            float y = cy - radius * (float) Math.cos(angle);
            canvas.drawLine(cx, cy, x, y, webPaint);
            float lx = cx + (radius + labelPaint.getTextSize()) * (float) Math.sin(angle);
            float ly = cy - (radius + labelPaint.getTextSize()) * (float) Math.cos(angle);
            String label = axes.get(i).getLabel();
            canvas.drawText(label == null ? "" : label, lx, ly - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
        }

        for (List<ChartPoint> set : dataSets) {
            // A set shorter than the axis list gets corners only for its own points, and points
            // beyond the axis count are ignored.
            polygon(cx, cy, radius, set, count, max);
            dataPaint.setStyle(Paint.Style.FILL);
            dataPaint.setColor(dataColor);
            // setColor also sets alpha, so the alpha must come after it. 80 of 255 makes the fill
            // translucent, and the outline restores full opacity.
            dataPaint.setAlpha(80);
            canvas.drawPath(path, dataPaint);
            dataPaint.setStyle(Paint.Style.STROKE);
            dataPaint.setAlpha(255);
            canvas.drawPath(path, dataPaint);
        }
    }

    private static double angle(int i, int count) {
        // The angle is in radians: a whole turn split evenly, starting at 0 for axis 0.
        return 2 * Math.PI * i / count;
    }

    /** Fills path with a polygon on the count axes: at radius, or at each point's share of max. */
    private void polygon(float cx, float cy, float radius, List<ChartPoint> points, int count, float max) {
        path.reset();
        int corners = points == null ? count : Math.min(count, points.size());
        for (int i = 0; i < corners; i++) {
            // A value v sits at radius * v / max, so with max 10 a 5 is halfway out. Negative
            // values are drawn at the centre.
            float r = points == null ? radius : radius * Math.max(points.get(i).getValue(), 0) / max;
            float x = cx + r * (float) Math.sin(angle(i, count));
            float y = cy - r * (float) Math.cos(angle(i, count));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
