package unnamed;

/**
 * One thumbnail of the timeline strip: the clip file, the time of the frame in microseconds and
 * the width it takes in pixels.
 */
public final class TimelineFrame
{
    public String path;
    public long timeUs;
    public float size;
}
