package com.yixia.videomaster.data.exception;

/**
 * 录制时长过短时抛出此异常
 */

public class RecordingTimeTooShortException extends RuntimeException {
}
