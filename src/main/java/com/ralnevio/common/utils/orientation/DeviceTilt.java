package com.ralnevio.common.utils.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Whether the device lies flat (screen up or down), from the latest accelerometer reading: gravity
 * then falls almost wholly on the z axis. The first call starts listening; until a reading comes
 * the device counts as not flat.
 */
public abstract class DeviceTilt {
    private static final float FLAT_GRAVITY = 8.5F;
    private static volatile float[] lastReading;
    private static SensorEventListener listener;

    public static boolean isFlat(Context context) {
        startListening(context.getApplicationContext());
        float[] reading = lastReading;
        return reading != null && Math.abs(reading[2]) > FLAT_GRAVITY;
    }

    private static synchronized void startListening(Context context) {
        if (listener != null) return;
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) return;
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) return;
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                lastReading = event.values.clone();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        manager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
