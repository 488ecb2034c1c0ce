package unnamed;

/**
 * Adds starting, stopping and per-tick progress callbacks to the lifecycle callbacks.
 */
public interface PlaybackProgressListener extends PlayerLifecycleListener {

    void startProgressUpdates();

    void stopProgressUpdates();

    int onProgressTick();
}
