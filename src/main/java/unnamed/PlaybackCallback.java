package unnamed;

/**
 * Playback callback a MovieEditFragment may be given beside its player events: its host activity,
 * when the host implements it.
 */
public interface PlaybackCallback {

    /** The player has loaded its project and shows its first frame. */
    void onLoadFinished();

    void onPlaybackProgress(float position);

    void onPlaybackStopped();
}
