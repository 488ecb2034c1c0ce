/*
 * Extends Result with one list of sound effects and their total count in data.
 */
package com.yixia.videomaster.data.api.music;

import com.yixia.videomaster.data.Result;

/**
 * 音效
 */
public class SoundResult extends Result {


    public SoundResultListData data;

}
