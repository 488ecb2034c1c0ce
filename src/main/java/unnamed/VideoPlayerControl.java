package unnamed;

/**
 * Player contract. Progress, completion and player panel events reach only the listeners set
 * through it.
 */
public interface VideoPlayerControl {

    void start();

    void seekTo(float position);

    void setVolume(float leftVolume, float rightVolume);

    void setOnProgressListener(PlayerProgressListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(PlayerPanelListener listener);

    void setDataSource(ClipPlayer data);

    void pause();

    void setSpeed(float speed);

    void stop();

    void release();

    void prepare();

}
