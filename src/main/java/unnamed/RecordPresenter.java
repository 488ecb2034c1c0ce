/*
 * Runs the recording screen. It registers with the CaptureManager singleton for recording,
 * surface, time and native-message events, and leaves control states to an
 * ExtendedCaptureController. startRecording pauses capture and schedules a RecordTask 500 ms
 * later, which can be cancelled before it fires. dashboardCount tracks recorded clips: finished
 * clips add one, failed stops and deletions remove one, and reset clears it. Native messages of
 * group 3 go to a handler that setMessageHandler must supply first.
 */
package unnamed;

import android.os.Handler;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.CaptureManager.RecordingListener;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.capture.YXAndroidCameraRender.OnSurfaceCreatedListener;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videomaster.data.camera.FilterData;
import com.yixia.videomaster.data.camera.OnCaptureTimeChangeListener;

public class RecordPresenter implements RecordController, RecordingListener, OnSurfaceCreatedListener, YXVideoEditInterface.IYXNativeMsgNotify, OnCaptureTimeChangeListener {
    private static final String TAG = RecordPresenter.class.getSimpleName();

    RecordView view;

    /**
     * RecordTask passes this count to startRecording. Every decrement below is guarded, so the
     * count never goes below zero.
     */
    int dashboardCount = 0;

    CaptureStateController cameraHelper;

    private RecordTask recordTask;

    /**
     * Bound to the constructing thread's Looper, so the presenter must be created on a thread that
     * has one, normally the main thread.
     */
    private Handler uiHandler = new Handler();

    /**
     * Stays null until setMessageHandler is called; nativeMsgNotify and mergeClips both send to
     * it.
     */
    private Handler messageHandler;

    private RecordPresenter(RecordView view) {
        this.view = Preconditions.checkNotNull(view);
        this.view.setPresenter(this);
        CaptureManager.getInstance().setRecordingListener(this);
        CaptureManager.getInstance().setOnSurfaceCreatedListener(this);
        CaptureManager.getInstance().setOnCaptureTimeChangeListener(this);
        CaptureManager.getInstance().setNativeMsgNotify(this);
        cameraHelper = new ExtendedCaptureController(view);
    }

    public static RecordPresenter create(RecordView view) {
        return new RecordPresenter(view);
    }

    @Override
    public final void startRecording(FilterData filter) {
        // Capture stays paused during the delay; RecordTask resumes it if the start fails.
        cameraHelper.onPauseCapture();
        recordTask = new RecordTask(RecordPresenter.this);
        recordTask.filter = filter;
        // The 500 ms delay leaves a window in which onRecordingTaskBeCancel can remove the task
        // before it runs.
        uiHandler.postDelayed(recordTask, 500);
        CaptureManager.getInstance().setCaptureStatus(227);
    }

    @Override
    public final void stopRecording() throws Exception {
        CaptureManager.getInstance().stopRecording();
    }

    @Override
    public final void setProgress(float progress) {
        view.setProgress(progress);
        cameraHelper.hideControls();
    }

    @Override
    public final void changeFilter(FilterData filter) {
        CaptureManager.getInstance().changeCameraFilter(filter);
    }

    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void onRecordingStopped() {
        cameraHelper.showIdle();
        ++dashboardCount;
    }

    @Override
    public void onRecordingBeStopped() {
        // A clip is counted only when the mode is 225, the value RecordTask writes after a
        // successful start.
        if (cameraHelper.mRecordMode == 225) {
            ++dashboardCount;
        }
        cameraHelper.showIdle();
    }

    @Override
    public void onStopRecordingFailed() {
        new StringBuilder("onStopRecordingFailed ").append(dashboardCount).append(", dashBoardDecrease");
        // With no counted clips, the view is left unchanged.
        if (dashboardCount > 0) {
            view.removeLastClip();
            --dashboardCount;
        }
    }

    @Override
    public void onReset() {
        dashboardCount = 0;
        view.resetView();
    }

    @Override
    public void onRecordingCancel() {
        // Cancelling removes the last clip from the view but leaves dashboardCount unchanged.
        cameraHelper.showIdle();
        view.removeLastClip();
    }

    @Override public void onRecordingTaskBeCancel() {
        if (uiHandler != null && recordTask != null) {
            uiHandler.removeCallbacks(recordTask);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Posted through uiHandler, so the state screen runs on that handler's thread rather than
        // the caller's.
        uiHandler.post(new CaptureStateController.ShowStateScreen(cameraHelper));
    }

    @Override
    public void onRecordingTimeChange(float timestamp) {
        view.updateTime(timestamp);
    }

    @Override
    public void nativeMsgNotify(int msgGroupId, int msgId) {
        // Only ids 6000 to 6002 in group 3 are forwarded, each as an empty message whose what
        // value equals the id; everything else is dropped.
        if (msgGroupId == 3) {
            switch (msgId) {
                case 6000:
                    messageHandler.sendEmptyMessage(6000);
                    break;
                case 6001:
                    messageHandler.sendEmptyMessage(6001);
                    break;
                case 6002:
                    messageHandler.sendEmptyMessage(6002);
                    break;
            }

        }
    }

    @Override
    public final void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }

    @Override
    public final void mergeClips() {
        // The view gets status 228 before merging starts; merge results arrive through
        // messageHandler.
        view.setStatus(228);
        CaptureManager.getInstance().mergeClips(messageHandler);
    }

    @Override
    public final void bindCameraListener() {
        CaptureManager.getInstance().setOnCameraChangedListener(cameraHelper);
    }

    @Override
    public final void toggleFlash(int cameraId, boolean enable) {
        CaptureManager.getInstance().toggleFlash(cameraId, enable);
    }

    @Override
    public final void clearEditCallback() {
        VideoEditManager.clearEditCallback();
    }

    @Override public final void deleteClip() {
        // When CaptureManager returns null, neither the count nor the view changes.
        Observable<Boolean> resultObservable = CaptureManager.getInstance().deleteClip();
        if (resultObservable != null) {
            resultObservable.subscribe(new RxAction() {
                // Runs on every emission, whatever the Boolean value. The count drops only while
                // positive, but the view's last clip is always removed.
                @Override public final void call(Object o) {
                    if (dashboardCount > 0) {
                        --dashboardCount;
                    }
                    view.removeLastClip();
                }
            });
        }
    }

    @Override public final void showRecordingState() {
        cameraHelper.showRecording();
    }

    @Override public final void reset() {
        // Controls are restored before the capture engine's frame state is cleared.
        cameraHelper.initControls();
        CaptureManager.getInstance().resetFrameState();
    }

    @Override public final void stopRecordingOnPause() {
        CaptureManager.getInstance().stopRecordingOnPause();
    }
}
