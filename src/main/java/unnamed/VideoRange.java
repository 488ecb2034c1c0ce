package unnamed;

/**
 * A span of a clip in seconds, as the monologue timeline reports a changed range.
 */
public final class VideoRange
{
    public float start;
    public float end;
}
