package unnamed;

/**
 * Told when the monologue clip's range changes.
 */
public interface TimelineRangeListener {
    void onRangeChanged(float start, VideoRange videoRange);

    void onResult(Object result);
}
