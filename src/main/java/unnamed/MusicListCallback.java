/*
 * Callback that receives a loaded music list; the list may be null.
 */
package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

public interface MusicListCallback {
    void onResult(List<MusicResultData> list);
}
