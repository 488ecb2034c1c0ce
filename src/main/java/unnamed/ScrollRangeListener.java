package unnamed;

/**
 * Told by ScaleHorizontalListView on every scroll: the time at the scroll position, the fraction
 * of the full scroll range, the scroll offset in pixels, and whether a user touch scrolls it.
 */
public interface ScrollRangeListener
{
    public abstract void onStripScrolled(float time, float scrollFraction, int scrollX, boolean byUserTouch);
}
