package com.zallavan.todolist.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports when the phone is turned to another side, so that a view
 * can be rotated to stay upright.
 */
public class RotateSensorListener implements SensorEventListener {

    public interface OnOrientationListener {
        /**
         * @param rotation     the angle the phone is turned to, 0..359 clockwise from upright
         * @param lastRotation the settled rotation for a view to stay upright: 0, 90, 180 or 270
         */
        void onOrientationChanged(int rotation, int lastRotation);
    }

    /** Within this many degrees of a side the phone counts as turned to it. */
    private static final int SETTLE_DEGREES = 30;
    /** Below this share of gravity in the screen's plane the phone lies too flat to tell. */
    private static final float FLAT_SHARE = 0.5f;
    private final SensorManager sensorManager;
    private final OnOrientationListener listener;
    private int lastRotation;

    public RotateSensorListener(Context context, OnOrientationListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void registerListener() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // At rest the sensor reads "up": along +y when upright, along +x when the right edge is up.
        float x = event.values[0];
        float y = event.values[1];
        float inPlane = SensorManager.GRAVITY_EARTH * FLAT_SHARE;
        if (x * x + y * y < inPlane * inPlane) {
            return;
        }
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(x, y)));
        if (angle < 0) {
            angle += 360;
        }
        int rotation = (angle + 45) / 90 % 4 * 90;
        int off = Math.abs(angle - rotation);
        if (rotation != lastRotation && Math.min(off, 360 - off) <= SETTLE_DEGREES) {
            lastRotation = rotation;
            listener.onOrientationChanged((360 - angle) % 360, rotation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
