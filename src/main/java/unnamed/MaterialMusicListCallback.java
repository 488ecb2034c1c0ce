package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

/**
 * Told by MaterialMusicListAdapter when a music item is picked for renaming or deleted; curSize
 * is the count before the deletion.
 */
public interface MaterialMusicListCallback {
    void deleteMusic(MusicResultData musicData, int curSize);

    void onMusicSelected(MusicResultData data);
}
