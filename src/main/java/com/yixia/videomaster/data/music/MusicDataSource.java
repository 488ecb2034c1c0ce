/*
 * Declares music data operations: reading saved and device music, saving or deleting cached
 * entries, and storing and reading search terms.
 */
package com.yixia.videomaster.data.music;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

public interface MusicDataSource {
    List<MusicResultData> getMusicMyDatas();

    List<MusicResultData> getLocalMusic();

    void saveMusicCache(MusicResultData data);

    void deleteMusicCache(MusicResultData data);

    void saveMusicSearchHistory(String data);

    List<String> getMusicSearchHistory();
}
