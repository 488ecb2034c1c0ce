package com.yixia.videomaster.data.api.music;

import java.util.List;

/**
 * 音乐数据结构
 * total_num   总数
 * list         音乐数组
 */
public class MusicResultListData {
    /**
     * total_num is an int here, while FontBorderList keeps it as a string.
     */
    public int total_num;
    public List<MusicResultData> list;
}
