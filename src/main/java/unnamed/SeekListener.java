package unnamed;

/**
 * Told by CaliperLayout of the timeline position (in item units) on every scroll step, and of the
 * final position when the scroll stops.
 */
public interface SeekListener {
    void onTimelineScrolled(float position);

    void onTimelineScrollStopped(float position);
}
