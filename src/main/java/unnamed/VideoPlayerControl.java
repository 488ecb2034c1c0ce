package unnamed;

/**
 * Player contract. Progress, completion and error events reach only the listeners set through it.
 */
public interface VideoPlayerControl {

    void start();

    void seekTo(float position);

    void setVolume(float leftVolume, float rightVolume);

    void setOnProgressListener(PlayerProgressListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setDataSource(ClipPlayer data);

    void pause();

    void setSpeed(float speed);

    void stop();

    void release();

    void prepare();

}
