package com.yixia.videoedit.nativeAPI;

public interface YXVideoEditInterface$IYXTexReadyCallback {
    /**
     * The success flag tells whether textureId can be used, so check it before any texture access.
     */
    void notifyTexReady(int textureId, boolean success);
}
