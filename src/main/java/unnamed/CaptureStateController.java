/*
 * Drives a RecordView's controls through the capture screen's states. mState is 0 after
 * initControls and 1 after hideControls, and ShowStateScreen reads it to choose between the view's
 * idle screen and showRecording. mRecordMode moves between 224 and 225 as capture is resumed or
 * paused, and the view's status mirrors it. The camera id from CaptureManager picks the follow-up:
 * id 0 goes through showLoading and id 1 goes through removeLastClip. Camera switch callbacks take
 * the same two paths and store the new id in UserSession.
 */
package unnamed;

import android.util.Log;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.capture.YXAndroidCameraRender;

/**
 * As the camera-changed listener, a switch reaches the same per-camera methods that showRecording
 * uses.
 */
public class CaptureStateController implements YXAndroidCameraRender.OnCameraChangedListener {
    private static final String TAG = CaptureStateController.class.getSimpleName();
    public RecordView mCaptureView;
    /**
     * Stays -1 only until the constructor's initControls call. ShowStateScreen acts only on 0 or
     * 1.
     */
    int mState = -1;
    // 224: default mode, 225: paused
    public int mRecordMode = 224;
    /**
     * Set only in showRecording for camera 1. removeLastClip reads it, so until then record stays
     * disabled on that path.
     */
    private boolean mAutoFocusSupported = false;

    public CaptureStateController(RecordView recordView) {
        mCaptureView = recordView;
        initControls();
    }

    public final void initControls() {
        /* 初始化UI */
        mState = 0;
        mCaptureView.setDeleteVisible(true);
        mCaptureView.setZoomEnabled(false);
        mCaptureView.setBeautyEnabled(false);
        mCaptureView.setFilterEnabled(false);
        mCaptureView.setSwitchVisible(false);
        mCaptureView.setMergeEnabled(false);
        mCaptureView.setNextEnabled(true);
        // The flash button shows only when CaptureManager reports that recording is possible.
        if (!CaptureManager.getInstance().canRecordable()) {
            mCaptureView.setFlashVisible(false);
        } else {
            mCaptureView.setFlashVisible(true);
        }
    }

    public void onPauseCapture() {
        mCaptureView.showTip(8);
        mCaptureView.setNextEnabled(false);
        // Pausing disables next and sets mode 225. The view status is given the same value.
        mRecordMode = 225;
        mCaptureView.setStatus(225);
    }

    public void onResumeCapture() {
        mCaptureView.setNextEnabled(true);
        mRecordMode = 224;
        mCaptureView.setStatus(224);
        mCaptureView.setFilterEnabled(true);
        // Camera 0 clears all clips and camera 1 goes through removeLastClip; any other id changes
        // nothing more.
        int currentCameraId = CaptureManager.getInstance().getCameraId();
        if (currentCameraId == 0) {
            mCaptureView.clearClips();
        } else if (currentCameraId == 1) {
            removeLastClip();
        }
    }

    /**
     * Runs the same steps as onResumeCapture; the subclass adds different extras to each.
     */
    public void showIdle() {
        mCaptureView.setNextEnabled(true);
        mRecordMode = 224;
        mCaptureView.setStatus(224);
        mCaptureView.setFilterEnabled(true);
        int currentCameraId = CaptureManager.getInstance().getCameraId();
        if (currentCameraId == 0) {
            mCaptureView.clearClips();
        } else if (currentCameraId == 1) {
            removeLastClip();
        }
    }

    public void showRecording() {
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>onReady()");
        mCaptureView.applyFilter();
        mCaptureView.setDeleteVisible(true);
        mCaptureView.setZoomEnabled(true);
        mCaptureView.setBeautyEnabled(true);
        mCaptureView.setFilterEnabled(true);
        mCaptureView.setSwitchVisible(true);
        mCaptureView.setMergeEnabled(true);
        mCaptureView.setNextEnabled(true);
        mCaptureView.onCameraOpened();
        mCaptureView.setStatus(224);
        // Camera 1 reads autofocus support before calling removeLastClip, because that method
        // decides from the flag whether record stays enabled.
        int currentCameraId = CaptureManager.getInstance().getCameraId();
        if (currentCameraId == 0) {
            showLoading();
        } else if (currentCameraId == 1) {
            mAutoFocusSupported = CaptureManager.getInstance().isSupportAutoFocus();
            removeLastClip();
        }
    }

    public void hideControls() {
        // State 1 makes ShowStateScreen show the view's idle screen instead of showRecording.
        mState = 1;
        mCaptureView.setDeleteVisible(false);
        mCaptureView.setZoomEnabled(false);
        mCaptureView.setBeautyEnabled(false);
        mCaptureView.setFilterEnabled(false);
        mCaptureView.setSwitchVisible(false);
        mCaptureView.setRecordEnabled(false);
        mCaptureView.setFlashEnabled(false);
        mCaptureView.setStatus(1);
    }

    public void showLoading() {
        mCaptureView.setRecordEnabled(true);
        mCaptureView.showError();
        mCaptureView.setFlashEnabled(true);
        mCaptureView.setCameraSwitchEnabled(false);
        mCaptureView.setDeleteVisible(true);
        mCaptureView.setZoomEnabled(true);
        mCaptureView.setBeautyEnabled(true);
        mCaptureView.setStatus(224);
    }

    public void removeLastClip() {
        // With autofocus, record stays enabled and the preview shows. Without it, delete and
        // record are both disabled.
        if (mAutoFocusSupported) {
            mCaptureView.setRecordEnabled(true);
            mCaptureView.showPreview();
        } else {
            mCaptureView.setDeleteEnabled(false);
            mCaptureView.setRecordEnabled(false);
        }
        mCaptureView.setCameraSwitchEnabled(false);
        mCaptureView.setFlashEnabled(false);
        mCaptureView.setDeleteVisible(true);
        mCaptureView.setZoomEnabled(true);
        mCaptureView.setBeautyEnabled(true);
        mCaptureView.setStatus(224);
    }

    /**
     * 切换摄像头回调
     */
    @Override
    public void onCameraChanged(boolean success, int cameraId) {
        // A failed switch changes nothing. Only ids 0 and 1 are stored under "camera_id".
        if (success) {
            if (cameraId == 0) {
                showLoading();
                UserSession.put("camera_id", Integer.valueOf(0));
            } else if (cameraId == 1) {
                removeLastClip();
                UserSession.put("camera_id", Integer.valueOf(1));
            }
        }
    }

    /**
     * Runnable that applies the screen for the current mState. It reads the controller's state at
     * run time, not at construction.
     */
    public static final class ShowStateScreen implements Runnable {
        final CaptureStateController controller;

        public ShowStateScreen(CaptureStateController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            if (controller.mState == 1) {
                controller.mCaptureView.showIdle();
            } else if (controller.mState == 0) {
                controller.showRecording();
                /* 恢复上次滤镜  */
                controller.mCaptureView.setFilterIndex(((Integer) UserSession.get("camera_filter_index", Integer.valueOf(0))).intValue());
            }
        }
    }
}
