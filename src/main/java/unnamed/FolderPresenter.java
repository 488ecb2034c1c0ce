package unnamed;

import com.yixia.videomaster.data.media.Folder;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface FolderPresenter extends BasePresenter {
    /**
     * Called when a folder is selected.
     *
     * @param folder the selected folder
     */
    void onFolderSelected(Folder folder);
}
