/*
 * Single-method callback that is handed a list of MusicResultData results.
 */
package com.yixia.videomaster.data.music;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

public interface OnMusicCompletedListener {
    void OnMusicCompletedListener(List<MusicResultData> result);
}
