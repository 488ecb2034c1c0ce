package unnamed;

import com.yixia.videomaster.data.media.Folder;

/**
 * Callback for folder changes.
 */
public interface AlbumFolderListener {
    /**
     * Called when a folder is selected.
     *
     * @param folder a selected folder
     */
    void onFolderChanged(Folder folder);
}
