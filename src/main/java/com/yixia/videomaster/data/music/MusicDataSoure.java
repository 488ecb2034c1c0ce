package com.yixia.videomaster.data.music;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

/**
 * Storage for cached music, device music and search history used by the music picker.
 */
public interface MusicDataSoure {
    List<MusicResultData> getMusicMyDatas();

    List<MusicResultData> getMusicLocationDatas();

    void saveMusicCache(MusicResultData data);

    void deleteMusicCache(MusicResultData data);

    void saveMusicSearchHistory(String data);

    List<String> getMusicSearchHistory();
}
