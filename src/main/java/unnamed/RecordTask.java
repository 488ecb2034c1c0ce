/*
 * Delayed runnable that starts a clip on CaptureManager with the owner's current clip count and
 * chosen filter. On success it sets the owner's record mode to 225; on a null result it resumes
 * the capture the owner paused.
 */
package unnamed;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videomaster.data.camera.CaptureClip;
import com.yixia.videomaster.data.camera.FilterData;

final class RecordTask implements Runnable {
    final RecordPresenter owner;
    FilterData filter;

    RecordTask(RecordPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final CaptureClip rs = CaptureManager.getInstance().startRecording(owner.dashboardCount,
                filter);
        if (rs != null) {
            owner.cameraHelper.mRecordMode = 225;
        } else {
            owner.cameraHelper.onResumeCapture();
        }
    }
}
