package com.yixia.videomaster.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.yixia.videomaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import unnamed.UserSession;

/**
 * The capture screen opens its camera once allowed, gives its controls back after the animated
 * switch to the other lens, and keeps the frame ratio and the filter that the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CaptureActivity open() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, CaptureActivity.createIntent(app))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensTheCameraWithItsControls() {
        CaptureActivity activity = open();
        assertNotNull(activity.cameraFragment);
        assertNotNull(activity.presenter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shutter_view).getVisibility());
        assertNotNull(activity.findViewById(R.id.lens_layout));
    }

    @Test
    public void switchingTheLensGivesTheControlsBackAfterItsAnimation() {
        CaptureActivity activity = open();
        activity.onCaptureRequested();
        assertEquals(226, activity.captureState);
        activity.onCaptureRequested();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(224, activity.captureState);
        assertEquals(1f, activity.findViewById(R.id.shutter_view).getAlpha(), 0f);
    }

    @Test
    public void ratioAndFilterChoicesAreKept() {
        CaptureActivity activity = open();
        activity.ratioPopup.getContentView().findViewById(R.id.id_ratio_wide).performClick();
        assertEquals(1.7777778F, activity.cameraStatus.getRatio(), 0F);
        assertEquals(1.7777778F, (Float) UserSession.get("camera_ratio", 1F), 0F);

        activity.onRecordStart();
        assertEquals(activity.filterDataList.get(1), activity.cameraStatus.getFilterData());
        assertEquals(1, UserSession.get("camera_filter_index", 0));
    }
}
