package unnamed;

import com.yixia.videomaster.data.media.Folder;

import java.util.List;

/**
 * Specifies the contract between a {@link FolderPresenterImpl} and an {@link
 * FolderView}
 */
public interface FolderView extends MvpView<FolderPresenter> {
    /**
     * Show video folder list
     *
     * @param folders the video folders to show
     */
    void showFolders(List<Folder> folders);

    /**
     * Tell the view the currently selected folder
     *
     * @param folder current selected folder
     */
    void showSelectedFolder(Folder folder);
}
