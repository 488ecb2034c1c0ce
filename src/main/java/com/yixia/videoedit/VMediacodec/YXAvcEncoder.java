package com.yixia.videoedit.VMediacodec;

/**
 * Hardware H.264 encoder that the native engine drives when hardware encoding is switched on.
 * The engine gets a fresh one from YXVideoEditInterface.getAvcEncInstance(); the Java side calls
 * nothing on it.
 */
public class YXAvcEncoder {
}
