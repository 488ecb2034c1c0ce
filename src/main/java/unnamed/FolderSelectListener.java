/*
 * FolderAdapter calls this with a folder after a tapped row updates the selection flags.
 */
package unnamed;

import com.yixia.videomaster.data.media.Folder;

public interface FolderSelectListener {

  void onFolderSelected(Folder folder);
}
