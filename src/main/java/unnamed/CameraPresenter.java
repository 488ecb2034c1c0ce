/*
 * Drives the camera preview through the CaptureManager singleton for a CameraView, which must also
 * be a Fragment because startPreview casts it to reach the activity. startPreview reads the saved
 * ratio and camera id from UserSession, derives a preview size, falls back to the back camera if
 * no front camera exists, and starts the engine. The other methods forward to CaptureManager, and
 * cameraId is tracked so that focus calls target the current camera.
 */
package unnamed;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;

import com.yixia.videoedit.CaptureManager;

public final class CameraPresenter implements CameraController {
    private CameraView view;

    private int previewWidth = 720;
    private int previewHeight = 720;
    private float cameraRatio;

    private int cameraId;

    public CameraPresenter(CameraView view) {
        this.view = Preconditions.checkNotNull(view);
        this.view.setPresenter(this);
    }

    /**
     * The parameter is the GL surface that gets the preview; this.view is the CameraView, used
     * only for its activity.
     */
    @Override public final void startPreview(GLSurfaceView view) {
        cameraRatio = (Float) UserSession.get("camera_ratio", 1f);
        // A ratio of 1 gives 720x720 and 4:3 (1.3333334f) gives 720x544. Any other saved value,
        // such as 16:9, gives 720x400.
        if (cameraRatio == 1f) {
            previewWidth = 720;
            previewHeight = 720;
        } else if (cameraRatio == 1.3333334f) {
            previewWidth = 720;
            previewHeight = 544;
        } else {
            previewWidth = 720;
            previewHeight = 400;
        }

        cameraId = (Integer) UserSession.get("camera_id", 0);
        if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (!CaptureManager.getInstance().hasFrontFacingCamera()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        }
        CaptureManager.getInstance()
                .initEngine(previewWidth, previewHeight, ((Fragment) this.view).getActivity(), cameraId,
                        view);
    }

    @Override public final void resume() {
        CaptureManager.getInstance().onResume();
    }

    @Override public final void switchCamera() {
        // The id is pre-incremented and then wrapped by the camera count, so with two cameras 0
        // becomes 1 and 1 becomes 0.
        cameraId = ++cameraId % CaptureManager.getInstance().getCameraCount();
        CaptureManager.getInstance().switchCamera();
    }

    @Override public final void setRatio(float ratio) {
        CaptureManager.getInstance().changeRatio(ratio);
    }

    @Override public final void focusCenter() {
        // 0.5, 0.5 is the middle of the frame in the same normalised coordinates that focusAt
        // passes through.
        CaptureManager.getInstance().openAutoFocus(cameraId, 0.5f, 0.5f, 1);
    }

    @Override public final void focusAt(float x, float y) {
        CaptureManager.getInstance().openAutoFocus(cameraId, x, y, 1);
    }
}
