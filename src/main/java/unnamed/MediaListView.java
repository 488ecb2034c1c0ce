package unnamed;

import android.view.View;

import com.yixia.videomaster.data.media.Media;

import java.util.List;
import java.util.Map;

/**
 * Specifies the contract between {@link MediaItemPresenter} and an implementation
 */
public interface MediaListView extends MvpView<MediaItemPresenter> {
    /**
     * Show media list
     *
     * @param groups groups of media to show
     */
    void showMediaGroups(Map<String, List<Media>> groups);

    /**
     * Receives the clicked view together with its media item.
     */
    void animateMediaItem(View view, Media item);

    /**
     * A new media item has been selected, the view need to add this media onto selected media list
     */
    void addMediaItem(Media item);

    /**
     * A media item has been removed from selected list, now the view need to remove the corresponding media
     * from its media list
     * @param originPosition the original position of the item in media list
     * @param item an item to be removed
     */
    void removeMediaItem(int originPosition, Media item);

    /**
     * Used when no folder exists or none could be chosen.
     */
    void showEmptyState();

    void insertMediaItem(int originPosition, Media item);

    /**
     * Returns the media currently held in the selected list.
     */
    List<Media> getSelectedMedia();
}
