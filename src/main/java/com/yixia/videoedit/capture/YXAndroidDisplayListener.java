package com.yixia.videoedit.capture;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.view.Surface;

/**
 * Keeps the preview of the engine's camera upright on screen: on every display rotation, and for
 * each camera set, it works out the camera's display orientation and hands it to the engine.
 */
public class YXAndroidDisplayListener implements DisplayManager.DisplayListener {
    private int m_nCameraId;
    private Activity m_activity;
    private DisplayManager m_displayManager;

    public YXAndroidDisplayListener(int cameraId, Activity activity) {
        m_nCameraId = cameraId;
        m_activity = activity;
        m_displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        m_displayManager.registerDisplayListener(this, null);
        notifyDisplayOrientation();
    }

    public void setCameraID(int cameraId) {
        m_nCameraId = cameraId;
        notifyDisplayOrientation();
    }

    public void release() {
        m_displayManager.unregisterDisplayListener(this);
        m_activity = null;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        notifyDisplayOrientation();
    }

    private void notifyDisplayOrientation() {
        if (m_activity == null || m_nCameraId < 0 || m_nCameraId >= Camera.getNumberOfCameras()) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(m_nCameraId, info);
        setDisplayOrientation(m_nCameraId, displayOrientation(info,
                m_activity.getWindowManager().getDefaultDisplay().getRotation()));
    }

    /**
     * The clockwise turn that shows the camera's image upright for a display rotation
     * (Surface.ROTATION_*); a front camera's image is mirrored, so it turns the other way.
     * For example, a back camera mounted at 90 degrees on a display at ROTATION_90 gives 0.
     */
    static int displayOrientation(Camera.CameraInfo info, int displayRotation) {
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private native void setDisplayOrientation(int cameraId, int degrees);
}
