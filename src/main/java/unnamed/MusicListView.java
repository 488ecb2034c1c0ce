package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

/**
 * The screen listing the music received over Wi-Fi.
 */
public interface MusicListView {
    void showEmptyState();

    void showMusicList(List<MusicResultData> musics);

    void refreshList();
}
