package unnamed;

/**
 * Called by DubbingMusicFragment's onStart(): the listener fills the three tracks again.
 */
public interface DubbingStateListener {

    /**
     * 时间轴资源释放后回调.
     */
    void onTimelineReleased();
}
