/*
 * Implements MediaActionListener by forwarding each call unchanged to the MediaActionView given at
 * construction.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public final class MediaActionDelegate implements MediaActionListener {
    private MediaActionView actionView;

    public MediaActionDelegate(MediaActionView actionView) {
        this.actionView = actionView;
    }

    @Override
    public void onDataChanged() {
        actionView.onDataChanged();
    }

    @Override
    public void onMediaRemoved(int nextPosition, Media temp) {
        actionView.onMediaRemoved(nextPosition, temp);
    }
}
