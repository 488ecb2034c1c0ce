/*
 * Lists the operations for recording clips with a filter, switching filter and flash, and merging,
 * deleting or resetting the recorded clips.
 */
package unnamed;

import android.os.Handler;

import com.yixia.videomaster.data.camera.FilterData;

/**
 * Recording actions the capture screen calls; RecordPresenter implements them.
 */
public interface RecordController {
    void startRecording(FilterData filter);

    /**
     * Declares a checked Exception, so every caller must catch it or pass it on.
     */
    void stopRecording() throws Exception;

    void setProgress(float progress);

    void changeFilter(FilterData filter);

    void setMessageHandler(Handler handler);

    void mergeClips();

    void bindCameraListener();

    void toggleFlash(int cameraId, boolean enable);

    void clearEditCallback();

    void deleteClip();

    void showRecordingState();

    void reset();

    void stopRecordingOnPause();
}
