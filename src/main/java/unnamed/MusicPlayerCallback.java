package unnamed;

/**
 * Player events: volume, position, seek, start, stop, and errors carrying two int codes.
 */
public interface MusicPlayerCallback {
    void onVolumeChanged(float volume);

    void onPositionChanged(long fadeInMs);

    void onError(String path, int trimStart, int trimEnd);

    void onStart();

    void onSeek(long fadeOutMs);

    void onStop();
}
