/*
 * Keeps four monologue options as static flags. Every caller in the process shares them, and each
 * starts as false.
 */
package com.yixia.videomaster.data;

/**
 * 视频独白参数工具类
 */

public class VideoMonologueParam {
    /** 是否自动暂停(默认否)(true:是, false:否) */
    private static boolean mIsPlayPause       = false;
    /** 是否单镜头独白(默认否)(true:是, false:否) */
    private static boolean mIsSingeMonologue  = false;
    /** 是否展示关键字(默认否)(true:是, false:否) */
    private static boolean mIsShowKeyWord     = false;
    /** 是否独白闪关帧(默认否)(true:是, false:否) */
    private static boolean mIsFlashFrame      = false;

    public static boolean isIsPlayPause() {
        return mIsPlayPause;
    }

    /**
     * Each setter writes the shared static field with no locking. A value lasts for the rest of
     * the process unless it is set again, and any later reader sees it.
     */
    public static void setIsPlayPause(boolean isPlayPause) {
        VideoMonologueParam.mIsPlayPause = isPlayPause;
    }

    public static boolean isIsSingeMonologue() {
        return mIsSingeMonologue;
    }

    public static void setIsSingeMonologue(boolean isSingeMonologue) {
        VideoMonologueParam.mIsSingeMonologue = isSingeMonologue;
    }

    public static boolean isIsShowKeyWord() {
        return mIsShowKeyWord;
    }

    public static void setIsShowKeyWord(boolean isShowKeyWord) {
        VideoMonologueParam.mIsShowKeyWord = isShowKeyWord;
    }

    public static boolean isIsFlashFrame() {
        return mIsFlashFrame;
    }

    public static void setIsFlashFrame(boolean isFlashFrame) {
        VideoMonologueParam.mIsFlashFrame = isFlashFrame;
    }
}
