/*
 * Extends the capture controller so that each override runs the base steps first and then sets
 * extra view state: flash visibility from CaptureManager.canRecordable, indicator visibility,
 * status text, clip count and time limit. The base class calls showLoading and removeLastClip from
 * showRecording and from camera switches, so dynamic dispatch routes those calls here as well. For
 * example, showRecording on camera 1 reaches this removeLastClip, which sets the flash before
 * showRecording sets it again.
 */
package unnamed;

import com.yixia.videoedit.CaptureManager;

public final class ExtendedCaptureController extends CaptureStateController {

    public ExtendedCaptureController(RecordView view) {
        super(view);
    }

    @Override
    public final void onPauseCapture() {
        // The base call disables next and sets mode 225 first; this then hides the indicator and
        // shows the finish screen.
        super.onPauseCapture();
        mCaptureView.setIndicatorVisibility(4);
        mCaptureView.setFlashVisible(true);
        mCaptureView.setMergeEnabled(false);
        mCaptureView.hideControls();
        mCaptureView.setStatusText(0x08);
        mCaptureView.setClipCount(0x08);
        mCaptureView.setTimeLimit(0);
        mCaptureView.showFinish();
    }

    @Override
    public final void onResumeCapture() {
        // Camera-specific clip handling in the base runs before the indicator and time limit are
        // restored here.
        super.onResumeCapture();
        mCaptureView.setIndicatorVisibility(0);
        mCaptureView.setFlashVisible(true);
        mCaptureView.setStatusText(0x00);
        mCaptureView.setClipCount(0x00);
        mCaptureView.setTimeLimit(8);
        mCaptureView.hideLoading();
    }

    @Override
    public final void showIdle() {
        super.showIdle();
        mCaptureView.setIndicatorVisibility(0);
        mCaptureView.showLoading();
        mCaptureView.setStatusText(0x00);
        mCaptureView.setClipCount(0x00);
        mCaptureView.setTimeLimit(8);
        mCaptureView.hideLoading();
        // The flash shows only when recording is possible. showRecording, showLoading and
        // removeLastClip repeat the same check.
        if (!CaptureManager.getInstance().canRecordable()) {
            mCaptureView.setFlashVisible(false);
        } else {
            mCaptureView.setFlashVisible(true);
        }
    }

    @Override
    public final void showRecording() {
        super.showRecording();
        if (!CaptureManager.getInstance().canRecordable()) {
            mCaptureView.setFlashVisible(false);
        } else {
            mCaptureView.setFlashVisible(true);
        }
        mCaptureView.setTimeLimit(8);
    }

    @Override
    public final void hideControls() {
        super.hideControls();
        // Hidden controls always hide the flash, whatever canRecordable returns.
        mCaptureView.setFlashVisible(false);
    }

    @Override
    public final void showLoading() {
        super.showLoading();
        if (!CaptureManager.getInstance().canRecordable()) {
            mCaptureView.setFlashVisible(false);
        } else {
            mCaptureView.setFlashVisible(true);
        }
    }

    @Override
    public final void removeLastClip() {
        super.removeLastClip();
        if (!CaptureManager.getInstance().canRecordable()) {
            mCaptureView.setFlashVisible(false);
        } else {
            mCaptureView.setFlashVisible(true);
        }
    }
}
