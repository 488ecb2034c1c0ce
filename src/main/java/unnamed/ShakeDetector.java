/*
 * Turns accelerometer readings into shake events. Each reading is truncated to integers and
 * compared with the previous one, and a distance above 1.4 counts as motion. Once the readings
 * settle after motion, a still reading at least 500 ms later calls onShake once. mActive and
 * mPaused gate all processing, and pausing resets the state. One shared instance comes from the
 * holder, and its constructor exposes the sensor manager and accelerometer.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.yixia.videomaster.App;

import java.util.Calendar;

/**
 * 摇一摇监听
 */

public final class ShakeDetector implements SensorEventListener {
    private long mLastShakeTime = 0;
    public ShakeListener mShakeListener;
    Calendar mCalendar;
    public boolean mPaused = false;
    /**
     * True from the first still reading after motion until the shake is reported.
     */
    boolean mShakeCandidate = false;
    public boolean mListening = false;
    public boolean mActive = true;
    /**
     * 0 means no baseline yet, 1 means still and 2 means moving.
     */
    private int mShakeState = 0;
    public int mSensitivity = 1;
    /**
     * The previous reading, truncated. These are zero after a reset.
     */
    private int mLastX, mLastY, mLastZ;

    public SensorManager mSensorManager;
    public Sensor mAccelerometer;

    public static ShakeDetector getInstance() {
        return ShakeDetectorHolder.INSTANCE;
    }

    ShakeDetector() {
        mSensorManager = (SensorManager) App.instance.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Inactive or sensorless events are dropped without touching any state.
        if (!mActive || event.sensor == null){
            return;
        }
        if (mPaused) {
            // Resetting while paused means the first reading after resuming only sets a baseline.
            resetShakeState();
            return;
        }

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        // The casts truncate toward zero, so 9.7 becomes 9. Changes under 1 on an axis can vanish.
        int x = (int) event.values[0];
        int y = (int) event.values[1];
        int z = (int) event.values[2];

        mCalendar = Calendar.getInstance();
        long now = mCalendar.getTimeInMillis();
        int second = mCalendar.get(Calendar.SECOND);
        // The first reading only records a baseline and a start time.
        if (mShakeState == 0) {
            mLastShakeTime = now;
            mShakeState = 1;
        } else {
            int deltaX = mLastX - x;
            int deltaY = mLastY - y;
            int deltaZ = mLastZ - z;
            // For example, a previous reading of (0,9,1) and a current one of (1,7,1) give deltas
            // (-1,2,0) and a distance of sqrt(5), about 2.24, which counts as motion. A change of
            // 1 on one axis gives 1.0, which counts as still.
            double mAccelCurrent = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

            if (mAccelCurrent > 1.4) {
                mShakeState = 2;
            } else {
                // movement settled after a shake; report it once it has been still for 500 ms
                if (mShakeState == 2) {
                    // The 500 ms timer starts at the first still reading after the latest motion,
                    // and new motion restarts it.
                    mLastShakeTime = now;
                    mShakeCandidate = true;
                }
                if (mShakeCandidate && ((now - mLastShakeTime) > 500) && !mPaused) {
                    mShakeCandidate = false;
                    // mShakeListener must be set before readings settle after a shake.
                    mShakeListener.onShake();
                }
                mShakeState = 1;
            }
        }

        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no-op
    }

    public final void resetShakeState() {
        // The baseline is cleared too, so the next reading is not compared against stale values.
        mShakeState = 0;
        mShakeCandidate = false;
        mLastX = 0;
        mLastY = 0;
        mLastZ = 0;
    }
}
