/*
 * Holds edit-screen selections in static fields, so every screen in the process reads and writes
 * the same values through plain getters and setters. A value stays until a setter replaces it, and
 * nothing here resets it. A screen therefore has to set what the next screen needs before that
 * screen reads it. No access is synchronized.
 */
package com.yixia.videomaster.data;

import com.yixia.videomaster.data.media.Media;

import java.util.ArrayList;

public class VideoEditParam {
    private static int position = 0;//点击的视频位置
    private static int positionEnd = 0;//点击的视频位置
    private static int transitionPosition = 0;//点击的视频转场位置
    /**
     * Starts as "no filter", the same placeholder VideoEditTCAgent uses for clips without a
     * filter.
     */
    private static String transitionName = "no filter";//点击的视频转场Name
    private static int filterPosition = 0;//点击的视频滤镜位置
    private static String filterName = "";//点击的视频滤镜Name
    /**
     * Null until setVideoEditData is called.
     */
    private static VideoEditData videoEditData;
    private static boolean isExecute = false;//执行播放
    private static boolean isAppointPlay = false;//上次activity传递过来的执行完毕
    private static boolean isImportVideo = false;
    /**
     * Starts as an empty list and stays non-null unless setImportMedias is passed null.
     */
    private static ArrayList<Media> importMedias = new ArrayList<>();
    /** True while the monologue screen edits an existing monologue. */
    private static boolean isMonologueEdit = false;
    /** The position the monologue screen was opened with; non-zero selects the following clip. */
    private static int positionTag = 0;

    public static boolean isMonologueEdit() {
        return isMonologueEdit;
    }

    public static void setIsMonologueEdit(boolean monologueEdit) {
        isMonologueEdit = monologueEdit;
    }

    public static int getPositionTag() {
        return positionTag;
    }

    public static void setPositionTag(int tag) {
        positionTag = tag;
    }

    public static boolean isImportVideo() {
        return isImportVideo;
    }

    public static void setIsImportVideo(boolean isImportVideo) {
        VideoEditParam.isImportVideo = isImportVideo;
    }

    /**
     * Returns the live list, so a caller that adds to it changes what every other reader sees.
     */
    public static ArrayList<Media> getImportMedias() {
        return importMedias;
    }

    /**
     * Stores the reference without copying, so later changes to the passed list show up here too.
     */
    public static void setImportMedias(ArrayList<Media> importMedias) {
        VideoEditParam.importMedias = importMedias;
    }

    public static int getPositionEnd() {
        return positionEnd;
    }

    public static void setPositionEnd(int positionEnd) {
        VideoEditParam.positionEnd = positionEnd;
    }

    public static boolean isAppointPlay() {
        return isAppointPlay;
    }

    public static void setIsAppointPlay(boolean isAppointPlay) {
        VideoEditParam.isAppointPlay = isAppointPlay;
    }

    public static boolean isExecute() {
        return isExecute;
    }

    public static void setIsExecute(boolean isExecute) {
        VideoEditParam.isExecute = isExecute;
    }

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        VideoEditParam.position = position;
    }


    public static int getTransitionPosition() {
        return transitionPosition;
    }

    public static void setTransitionPosition(int transitionPosition) {
        VideoEditParam.transitionPosition = transitionPosition;
    }

    public static int getFilterPosition() {
        return filterPosition;
    }

    public static void setFilterPosition(int filterPosition) {
        VideoEditParam.filterPosition = filterPosition;
    }

    public static VideoEditData getVideoEditData() {
        return videoEditData;
    }

    public static void setVideoEditData(VideoEditData videoEditData) {
        VideoEditParam.videoEditData = videoEditData;
    }

    public static String getTransitionName() {
        return transitionName;
    }

    public static void setTransitionName(String transitionName) {
        VideoEditParam.transitionName = transitionName;
    }

    public static String getFilterName() {
        return filterName;
    }

    public static void setFilterName(String filterName) {
        VideoEditParam.filterName = filterName;
    }
}
