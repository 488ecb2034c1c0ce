/*
 * Tracks device orientation in quarter turns from the accelerometer and exposes it as a static
 * integer from 0 to 3. start registers a listener that updates the shared static rotation, and
 * stop unregisters it. The hasStarted flag makes repeated calls to either one do nothing.
 * Constructing an instance or calling start resets rotation to Deg90, and getDirection reads it
 * without needing an instance.
 */
package com.yixia.videoedit.customWrapper.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Accelerometer {

    public enum CLOCKWISE_ANGLE {
        Deg0(0), Deg90(1), Deg180(2), Deg270(3);

        private int value;

        CLOCKWISE_ANGLE(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    private SensorManager sensorManager;
    private boolean hasStarted;

    /**
     * Static and shared by all instances; it is null until the first instance is constructed, so
     * getDirection needs one to exist.
     */
    static CLOCKWISE_ANGLE rotation;

    public Accelerometer(Context context) {
        sensorManager = null;
        hasStarted = false;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotation = CLOCKWISE_ANGLE.Deg90;
    }

    public void start() {
        if (!hasStarted) {
            hasStarted = true;
            rotation = CLOCKWISE_ANGLE.Deg90;
            sensorManager.registerListener(accListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (hasStarted) {
            hasStarted = false;
            sensorManager.unregisterListener(accListener);
        }
    }

    private SensorEventListener accListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                final float x = event.values[0];
                final float y = event.values[1];

                // When neither axis exceeds 3 the reading is too weak to pick a direction, so the
                // last rotation is kept.
                if (!(Math.abs(x) > (float) 3 || Math.abs(y) > (float) 3)) {
                    return;
                }

                // The axis with the larger magnitude decides: x = 0.5, y = 9.8 gives Deg90 (value
                // 1), and x = -9.8, y = 1 gives Deg180 (value 2).
                if (Math.abs(x) > Math.abs(y)) {
                    if (x > 0) {
                        rotation = CLOCKWISE_ANGLE.Deg0;
                    } else {
                        rotation = CLOCKWISE_ANGLE.Deg180;
                    }
                } else {
                    if (y > 0) {
                        rotation = CLOCKWISE_ANGLE.Deg90;
                    } else {
                        rotation = CLOCKWISE_ANGLE.Deg270;
                    }
                }
            }
        }
    };

    public static int getDirection() {
        return rotation.getValue();
    }
}
