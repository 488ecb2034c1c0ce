package unnamed;

/**
 * Told by SubtitleTimelineFragment when it starts, after it has shown its track groups.
 */
public interface TimelineStartListener {
    void onTimelineStarted();
}
