/*
 * Callback that receives a selected Media item along with its position.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public interface OnMediaSelectedListener {
    void onMediaSelected(int position, Media media);
}
