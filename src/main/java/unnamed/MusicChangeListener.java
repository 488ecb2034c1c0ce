/*
 * Told of each newly picked music, but not when a pick is cleared.
 */
package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

public interface MusicChangeListener {
    void onMusicChanged(MusicResultData musicResultData);
}
