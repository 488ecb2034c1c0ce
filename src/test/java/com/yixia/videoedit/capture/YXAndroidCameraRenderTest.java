/*
 * Builds YXAndroidCameraRender on Robolectric with two shadow cameras and a shadow accelerometer.
 * The cameras have ids 0 and 1, each facing equal to its id and mounted at 90°. The ratio test
 * sets a ratio, starts capture again and reads preview-size back from the camera parameters. The
 * orientation test feeds accelerometer readings for chosen angles and reads back the rotation
 * parameter. Each test destroys the render at the end.
 */
package com.yixia.videoedit.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The camera render's arithmetic, seen on the camera that the engine opens: the picture size
 * for a frame ratio, and the device orientation snapped to a quarter turn.
 */
@RunWith(RobolectricTestRunner.class)
public class YXAndroidCameraRenderTest {

    private Activity activity;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    private YXAndroidCameraRender newRender(int cameraId) {
        // A 720x720 frame on a GLSurfaceView of the activity, with the engine interface singleton.
        return new YXAndroidCameraRender(cameraId, 720, 720, new GLSurfaceView(activity), null, null, activity,
                YXVideoEditInterface.getInstance());
    }

    private static String parameter(int cameraId, String key) {
        // Opens the camera of that id again and reads the key from its current parameters.
        return Camera.open(cameraId).getParameters().get(key);
    }

    @Test
    public void ratioSetsThePictureSizeOfTheCapture() {
        YXAndroidCameraRender render = newRender(0);
        float[] ratios = {1.0f, 4f / 3, 16f / 9, 1.333f};
        // Worked: 720 / 1.0 = 720, 720 / (4/3) = 540, expected as 544, and 720 / (16/9) = 405,
        // expected as 400. A ratio of 1.333, though close to 4/3, is expected to get 720x400.
        String[] sizes = {"720x720", "720x544", "720x400", "720x400"};
        for (int i = 0; i < ratios.length; i++) {
            render.setRatio(ratios[i]);
            // Capture is started again for each ratio so the new size is applied to the camera
            // parameters read next.
            assertTrue(render.startCapture(0));
            assertEquals("ratio " + ratios[i], sizes[i], parameter(0, "preview-size"));
        }
        render.onDestroy();
    }

    @Test
    public void orientationSnapsToTheNearestQuarterTurn() {
        YXAndroidCameraRender render = newRender(1);
        assertTrue(render.startCapture(1));
        int[] orientations = {100, 44, 45, 135, 200, 225, 300, 320};
        // The boundaries are not all treated alike: 45 is expected to give 0 and 225 to give 180,
        // while 135 gives 180. 320 wraps round to 0.
        String[] rotations = {"90", "0", "0", "180", "180", "180", "270", "0"};
        for (int i = 0; i < orientations.length; i++) {
            // OrientationEventListener: orientation = 90 - atan2(-y, x) of the negated reading
            double angle = Math.toRadians(90 - orientations[i]);
            // A reading of 9.8 along the angle's direction with z at 0, so the device is held
            // upright and only the in-plane angle decides the orientation.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{(float) -Math.cos(angle) * 9.8f, (float) Math.sin(angle) * 9.8f, 0}).build());
            assertEquals("orientation " + orientations[i], rotations[i], parameter(1, "rotation"));
        }
        render.onDestroy();
    }
}
