/*
 * Holds the number of dropped videos, fonts and music files.
 */
package com.yixia.videomaster.data;

/**
 * 拖拽文件数据
 */
public class FileDropCountData {
    public int video_count;
    public int font_count;
    public int music_count;
}
