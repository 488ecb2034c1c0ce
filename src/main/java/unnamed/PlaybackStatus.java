package unnamed;

/**
 * Where the splice player's playback stands when it reports a change.
 */
public enum PlaybackStatus {
    PLAYING,
    PAUSED,
    COMPLETED
}
