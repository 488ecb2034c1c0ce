package com.yixia.videoedit.nativeAPI;

public interface YXVideoEditInterface$IYXNativeMsgNotify {
    /**
     * Gets each (msgType, msgValue) pair that nativeMsgNotify passes while this listener is
     * registered.
     */
    void nativeMsgNotify(int type, int value);
}
