package unnamed;

/**
 * Told of seeks, touches and preview requests on the monologue timeline.
 */
public interface TimelineSeekListener {
    /** time is on the sequence, in seconds. */
    void onSeek(float time);

    void onTimelineTouch();

    void onPlayPreview();
}
