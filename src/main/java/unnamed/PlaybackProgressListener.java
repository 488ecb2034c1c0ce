package unnamed;

public interface PlaybackProgressListener extends PlayerLifecycleListener {

    void onSeekStart();

    void onSeekEnd();

    /**
     * called on every ProgressPollHandler tick, which ignores the returned value.
     */
    int onProgressTick();
}
