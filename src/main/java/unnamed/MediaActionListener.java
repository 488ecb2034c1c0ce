/*
 * Callbacks for one media removal and for any data change.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public interface MediaActionListener {
    void onMediaRemoved(int nextPosition, Media temp);

    void onDataChanged();
}
