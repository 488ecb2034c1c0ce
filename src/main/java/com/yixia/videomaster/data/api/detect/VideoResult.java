/*
 * Detection reply on top of Result: the parsed video fields in data, plus an error message.
 * toString puts each on its own line.
 */
package com.yixia.videomaster.data.api.detect;

import com.yixia.videomaster.data.Result;

/**
 * 网页视频检测返回数据类
 */

public class VideoResult extends Result {
    public VideoData data;
    public String errMsg;

    @Override
    public String toString() {
        return "VideoResult{" +
                "\ndata=" + data +
                "\n, errMsg='" + errMsg + '\'' +
                '}';
    }
}
