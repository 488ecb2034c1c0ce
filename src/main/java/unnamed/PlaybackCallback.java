package unnamed;

/**
 * Playback callback a MovieEditFragment may be given beside its player events.
 */
public interface PlaybackCallback {
}
