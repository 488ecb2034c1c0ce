/*
 * Lets the strip tell the grid which item it removed, so the grid can clear that cell's selected
 * flag.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public interface SelectedMediaRemovalListener {

  void onSelectedMediaRemoved(Media item);
}
