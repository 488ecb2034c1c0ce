package unnamed;

import com.yixia.videomaster.data.media.Folder;

/**
 * Callback for folder changes.
 */
public interface FolderSelectListener2 {
    /**
     * Called when a folder is selected.
     *
     * @param folder a selected folder
     */
    void onFolderChanged(Folder folder);
}
