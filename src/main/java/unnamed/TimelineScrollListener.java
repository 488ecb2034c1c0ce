package unnamed;

/**
 * Told the position, in seconds from the clip start, while the monologue timeline is dragged and
 * where it stops.
 */
public interface TimelineScrollListener {
    void onScroll(float position);

    void onScrollStop(float position);
}
