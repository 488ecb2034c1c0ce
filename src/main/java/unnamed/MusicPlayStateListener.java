package unnamed;

/**
 * Told by a MusicPlayLayout when its track starts or stops playing.
 */
public interface MusicPlayStateListener {
    void onPlayingChanged(boolean playing);
}
