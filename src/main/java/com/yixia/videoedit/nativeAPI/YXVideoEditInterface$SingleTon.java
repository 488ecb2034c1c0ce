package com.yixia.videoedit.nativeAPI;

class YXVideoEditInterface$SingleTon {
    /**
     * Built once when this class is initialized, which JVM class initialization keeps thread-safe,
     * so there are no locks in getInstance().
     */
    public static final YXVideoEditInterface INSTANCE = new YXVideoEditInterface();
}
