package unnamed;

/**
 * The music preview screen, told by its MusicPlayerView when playback ends.
 */
public interface MusicPreviewView {
    void resetAnimation();
}
