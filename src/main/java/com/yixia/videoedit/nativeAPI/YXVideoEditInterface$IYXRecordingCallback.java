package com.yixia.videoedit.nativeAPI;

public interface YXVideoEditInterface$IYXRecordingCallback {
    /**
     * The meaning of the float value depends on type, which arrives unchanged from
     * nativeRecordingNotify.
     */
    void nativeRecordingMsgNotify(int type, float composeProgress);
}
