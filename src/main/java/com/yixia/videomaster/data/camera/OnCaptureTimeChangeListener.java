/*
 * Callback that receives an updated recording duration as a float.
 */
package com.yixia.videomaster.data.camera;

public interface OnCaptureTimeChangeListener {

    public void onRecordingTimeChange(float duration);

}
