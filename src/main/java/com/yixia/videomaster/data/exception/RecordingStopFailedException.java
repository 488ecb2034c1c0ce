/*
 * Checked exception for a failed attempt to stop a recording; unlike the runtime exceptions beside
 * it, callers must catch or declare it.
 */
package com.yixia.videomaster.data.exception;

/**
 * 停止录制失败
 */

public class RecordingStopFailedException extends Exception {
    public RecordingStopFailedException() {
        super();
    }

    public RecordingStopFailedException(String message) {
        super(message);
    }

    public RecordingStopFailedException(Throwable cause) {
        super(cause);
    }

    public RecordingStopFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
