package unnamed;

/**
 * Driven by PlaybackTimerHandler, which reschedules only while tick() returns true.
 */
public interface PlaybackTimer {

    void startTimer();

    void setTimerInterval(float quantum);

    void stopTimer();

    void resetTimer();

    float getElapsed();

    float getDuration();

    boolean tick();

    boolean isRunning();

}
