/*
 * View side of media actions, mirroring MediaActionListener's two callbacks.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public interface MediaActionView extends MvpView<MediaActionListener> {
    void onMediaRemoved(int nextPosition, Media temp);

    void onDataChanged();
}
