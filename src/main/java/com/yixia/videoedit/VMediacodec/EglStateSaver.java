package com.yixia.videoedit.VMediacodec;

/**
 * Holder of the EGL context that the native engine saves and restores around its own GL work.
 * The engine gets a fresh one from YXVideoEditInterface.getEglStateSaver(); the Java side calls
 * nothing on it.
 */
public class EglStateSaver {
}
