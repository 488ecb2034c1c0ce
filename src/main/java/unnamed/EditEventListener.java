package unnamed;

import com.yixia.videomaster.data.VideoEditData;

/**
 * Told of taps on a clip of the project's clip list and on its tool buttons.
 */
public interface EditEventListener {

    void onItemSelected(int position, VideoEditData data, boolean longClick);

    void onTransitionClicked(int position, VideoEditData data);

    void onFilterClicked(int position, VideoEditData data);

    void onEditClicked(int position, VideoEditData data);

    /** The list was reordered by a drag and is drawn again. */
    void refresh();
}
