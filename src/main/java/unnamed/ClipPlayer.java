package unnamed;

/**
 * The clip being played, as the player panels and progress listeners see it (GLVideoView plays
 * the project through the engine). Times are in seconds.
 */
public interface ClipPlayer {

    void start();

    void pause();

    /**
     * fasterSeek 1 asks the engine for a quick seek to the nearest frame.
     */
    void seekTo(float position, int fasterSeek);

    float getDuration();

    float getCurrentPosition();

    boolean isPlaying();
}
