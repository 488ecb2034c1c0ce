package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * Listener notified of changes to the temporarily selected media list, for example by a {@link
 * SelectedMediaAdapter} instance.
 */
public interface SelectedMediaListener {
    // notify selection change
    void onSelectionChanged(int totalCount, List<Media> selectedMedia);

    /**
     * From SelectedMediaAdapter, nextPosition is the previous index or 0, and selectedMedia no
     * longer contains temp.
     */
    void onMediaRemoved(int nextPosition, List<Media> selectedMedia, Media temp);

    void onOrderChanged();
}
