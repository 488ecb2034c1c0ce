package unnamed;

/**
 * Told of a player's state: prepared, started, paused, seeking, buffering and completion.
 */
public interface PlayerStateListener {
    void onPrepared();

    void onPlayStateChanged();

    void onBufferingStart();

    void onCompletion();

    void onSeek(int position);

    void onPaused();

    void onStarted();
}
