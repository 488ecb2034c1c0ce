package unnamed;

/**
 * Called by DubbingMusicFragment's onStart(): the listener fills the three tracks again.
 */
public interface DubbingStateListener {

    /**
     * Called once the timeline has shown its track groups.
     */
    void onTimelineShown();
}
