/*
 * Receives the music once its confirm button accepts it as long enough.
 */
package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

public interface MusicConfirmListener {
    void onMusicConfirmed(MusicResultData musicResultData);
}
