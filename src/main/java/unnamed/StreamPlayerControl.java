package unnamed;

/**
 * Commands and queries for the network stream player (NetworkPlayerView): resume, replay from the
 * start, pause, seek by a fraction of the length, duration and position in seconds, and whether it
 * is playing. PlaybackTimerHandler reschedules only while isPlaying() returns true.
 */
public interface StreamPlayerControl {

    void resume();

    void seekToFraction(float fraction);

    void replay();

    void pause();

    float getDurationSeconds();

    float getPositionSeconds();

    boolean isPlaying();

    boolean isRunning();

}
