/*
 * Callback that receives the chosen music item and the adapter's configured position.
 */
package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

public interface MusicItemSelectListener {
    void onMusicSelected(MusicResultData musicResultData, int i);
}
