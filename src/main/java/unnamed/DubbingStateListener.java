package unnamed;

/**
 * Called by DubbingMusicFragment's d() after the timeline has released its resources.
 */
public interface DubbingStateListener {

    /**
     * 时间轴资源释放后回调.
     */
    void onTimelineReleased();
}
