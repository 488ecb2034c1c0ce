/*
 * Forwards each picker callback straight to the bound MediaPickView: media and paths are shown,
 * and completion closes the view. Construction through create registers this presenter with the
 * view.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

public final class MediaPickPresenter implements MediaPickListener {
    private MediaPickView view;

    public static MediaPickPresenter create(MediaPickView view) {
        return new MediaPickPresenter(view);
    }

    private MediaPickPresenter(MediaPickView view) {
        this.view = Preconditions.checkNotNull(view);
        this.view.setPresenter(this);
    }

    @Override
    public final void onMediaPicked(Media media) {
        view.showMedia(media);
    }

    @Override
    public final void onPathPicked(String path) {
        view.showPath(path);
    }

    @Override
    public final void onDone() {
        view.close();
    }
}
