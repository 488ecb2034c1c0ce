package unnamed;

/**
 * Told by the preview player when its project has been loaded.
 */
public interface PlaybackEventListener {

    void onPlaybackEvent();
}
