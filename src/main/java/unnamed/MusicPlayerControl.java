package unnamed;

/**
 * Commands to the music player: set the volume, the fade-in and fade-out times, load a file with
 * a trim range, pause, and stop.
 */
public interface MusicPlayerControl {
    void setVolume(float volume);

    void setFadeInMs(long fadeInMs);

    void loadRange(String path, int trimStart, int trimEnd);

    void pause();

    void setFadeOutMs(long fadeOutMs);

    void stop();
}
