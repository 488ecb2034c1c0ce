package unnamed;

/**
 * Playback listener that checks the owner's playbackCallback on each event.
 */
final class PlaybackListener
        implements PlaybackEventListener {

    final MovieEditFragment owner;

    PlaybackListener(MovieEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPlaybackEvent() {
        if (null != owner.playbackCallback) {
            PlaybackCallback callback = owner.playbackCallback;
            callback.onLoadFinished();
        }

    }
}
