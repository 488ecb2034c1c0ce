package unnamed;

/**
 * Events of the network stream player (NetworkPlayerView), sent to its controller panels: starting,
 * started, progress in seconds, paused, completed, failed and buffering on or off. attachPlayer
 * hands over the StreamPlayerControl that commands the player.
 */
public interface StreamPlayerListener {

    void onStreamStarting();

    void onStreamProgress(float seconds);

    void attachPlayer(StreamPlayerControl timer);

    void onStreamBuffering(boolean buffering);

    void onStreamPaused();

    void onStreamCompleted();

    void onStreamFailed();

    void onStreamStarted();

}
