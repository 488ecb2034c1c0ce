package com.yixia.videoedit.nativeAPI;

public interface YXVideoEditInterface$IYXPlayCallback {
    /**
     * Takes no arguments and is called once per completion event while registered.
     */
    void notifyPlayCompleted();
}
