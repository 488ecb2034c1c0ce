package unnamed;

/**
 * Callbacks reporting the timeline position while it scrolls and when the scrolling stops.
 */
public interface TimelinePositionListener
{
    public abstract void onTimelineScrolled(float position);
    public abstract void onTimelineScrollStopped(float position);
}
