package unnamed;

/**
 * Runnable that reads controller.mState. A value of 1 shows the view's idle screen, and 0 shows
 * recording and then restores the saved filter index (default 0). Any other value does nothing.
 */
public final class CaptureStateController$1 implements Runnable {
    final CaptureStateController controller;

    public CaptureStateController$1(CaptureStateController controller) {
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
