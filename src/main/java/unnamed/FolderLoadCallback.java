/*
 * Receives loaded folders; FolderPresenterImpl passes null when none exist.
 */
package unnamed;

import com.yixia.videomaster.data.media.Folder;

import java.util.List;

public interface FolderLoadCallback {
    void onFoldersLoaded(List<Folder> folders);
}
