package unnamed;

/**
 * Playback controls that a player view hands to its controller panels and their seek bars.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();
}
