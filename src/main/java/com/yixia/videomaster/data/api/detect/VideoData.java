/*
 * Fields parsed from a detection reply, all plain strings. A key missing from the reply leaves its
 * field null.
 */
package com.yixia.videomaster.data.api.detect;

/**
 * 网页视频检测数据类
 */

public class VideoData {
    /**
     * mp4 : 视频下载地址
     * poster : 封面图地址
     * url : 解析的地址
     * extra : 额外信息
     * header : 额外信息header
     */

    public String mp4;
    public String poster;
    public String url;
    public String extra;
    public String header;

    /**
     * A null field prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "VideoData{" +
                "mp4='" + mp4 + '\'' +
                ", poster='" + poster + '\'' +
                ", url='" + url + '\'' +
                ", extra='" + extra + '\'' +
                ", header='" + header + '\'' +
                '}';
    }
}
