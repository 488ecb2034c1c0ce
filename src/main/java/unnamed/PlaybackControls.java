package unnamed;

/**
 * Play, pause and finish actions.
 */
public interface PlaybackControls {
    void onPlay();

    void onPause();

    void onFinish();
}
