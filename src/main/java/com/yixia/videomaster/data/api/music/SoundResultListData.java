package com.yixia.videomaster.data.api.music;

import java.util.List;

/**
 * 音效列表数据结构
 * total_num    音效总数
 * list          音效数组
 */
public class SoundResultListData {

    /**
     * total_num is a count, separate from the size of this page's list.
     */
    public int total_num;
    public List<SoundResultData> list;
}
