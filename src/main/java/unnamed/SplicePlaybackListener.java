package unnamed;

/**
 * Told by the SplicePlayer how the splice preview's playback goes.
 */
public interface SplicePlaybackListener {

    void onPlaybackStarted();

    void onPlaybackCompleted();

    /** time is the play position in seconds when the status changed. */
    void onPlaybackStatusChanged(float time, PlaybackStatus status);
}
