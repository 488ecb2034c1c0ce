package unnamed;

import com.yixia.videomaster.data.media.Folder;

/**
 *  An interface for listening folder changes from {@link MediaListPresenter}
 */
public interface FolderChangeListener {

    /**
     * Called when current folder change.
     *
     * @param folder the new current folder, or {@code null} if loading current folder error
     */
    void onCurrentFolderChanged(Folder folder);
}
