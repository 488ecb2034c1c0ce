package unnamed;

/**
 * Player events: volume, position, seek, start, stop, and errors carrying two int codes.
 */
public interface MusicPlayerCallback {
    void onVolumeChanged(float f);

    void onPositionChanged(long j);

    void onError(String str, int i, int i2);

    void onStart();

    void onSeek(long j);

    void onStop();
}
