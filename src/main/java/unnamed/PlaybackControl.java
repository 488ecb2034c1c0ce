package unnamed;

/**
 * Playback commands for an owner that can have a PlaybackTimer attached.
 */
public interface PlaybackControl {

    void begin();

    void seekProgress(float progress);

    void attachTimer(PlaybackTimer timer);

    void setLooping(boolean clip);

    void halt();

    void dispose();

    void restart();

    void update();

}
