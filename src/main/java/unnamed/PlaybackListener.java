package unnamed;

/**
 * Project load listener that passes the load to the owner's playbackCallback, if set.
 */
final class PlaybackListener
        implements ProjectLoadListener {

    final MovieEditFragment owner;

    PlaybackListener(MovieEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProjectLoaded() {
        if (null != owner.playbackCallback) {
            PlaybackCallback callback = owner.playbackCallback;
            callback.onLoadFinished();
        }

    }
}
