package com.yixia.videomaster.data.api.music;

import com.yixia.videomaster.data.Result;

/**
 * Music list reply: one page of music under data. Status fields come from Result.
 */
public class MusicResult extends Result {

    public MusicResultListData data;
}
