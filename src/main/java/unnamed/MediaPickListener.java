/*
 * Callbacks for a media picker: a chosen item, a chosen path, and completion.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public interface MediaPickListener {
    void onMediaPicked(Media media);

    void onPathPicked(String path);

    void onDone();
}
