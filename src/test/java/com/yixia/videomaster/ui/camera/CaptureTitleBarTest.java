package com.yixia.videomaster.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.widget.Toolbar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AssetCopier;
import unnamed.UserSession;

/**
 * The capture screen's title bar: back, its title with the app's icon, and the camera's focus,
 * flash and lens buttons beside the title, not over it.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTitleBarTest {

    @Test
    public void showsTheCameraButtonsBesideAReadableTitle() throws Exception {
        UserSession.put("camera_id", 0);
        new File(AssetCopier.getCaptureDir()).mkdirs();
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                CaptureActivity.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar bar = activity.getToolbarView();
        assertEquals(View.VISIBLE, bar.backButton.getVisibility());
        assertEquals(View.VISIBLE, bar.mixtureSelectorView.getVisibility());
        assertEquals(View.VISIBLE, bar.titleView.getVisibility());
        assertEquals(View.GONE, bar.selectorView.getVisibility());
        // The whole title shows, left of the camera buttons.
        assertEquals(0, bar.titleView.getLayout().getEllipsisCount(0));
        int[] title = new int[2];
        int[] buttons = new int[2];
        bar.titleView.getLocationInWindow(title);
        bar.mixtureSelectorView.getLocationInWindow(buttons);
        assertTrue(title[0] + bar.titleView.getWidth() <= buttons[0]);
        AppStartTest.screenshot(activity, "capture");
    }
}
