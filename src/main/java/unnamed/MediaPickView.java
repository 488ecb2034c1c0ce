/*
 * View side of the media picker: shows media or a path, and closes.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public interface MediaPickView extends MvpView<MediaPickListener> {
    void showMedia(Media media);

    void showPath(String path);

    void close();
}
