package unnamed;

import android.view.View;

import com.yixia.videomaster.data.media.Media;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface MediaItemPresenter extends BasePresenter {
    /**
     * Called when a media item get selected
     *  @param view the view that contains the media item
     * @param item the media item to load animation from
     */
    void onMediaItemClicked(View view, Media item);

    /**
     * Called when need to show media item in selected list view
     *
     * @param item an item to add
     */
    void onMediaSelected(Media item);

    /**
     * Called when need to remove an item from selected list view
     *
     * @param position position of the item to remove
     * @param item removed item
     */
    void onMediaRemoved(int position, Media item);

    /**
     * Called when need to insert an item into selected list view
     *
     * @param originPosition origin posistion of the item in media list
     * @param item an item to insert
     */
    void onMediaInserted(int originPosition, Media item);
}
