package unnamed;

/**
 * Seek gestures on a player's seek bar, in seconds.
 */
public interface PlayerSeekCallback {

    void onSeekStart(float value);

    void onSeeking(float value);

    void onSeekEnd(float value);

    void onReset();
}
