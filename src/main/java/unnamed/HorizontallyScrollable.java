package unnamed;

/**
 * A view that tells a TouchViewPager whether it can still scroll its own content sideways, so the
 * pager leaves the swipe to it.
 */
public interface HorizontallyScrollable {

    /** direction is negative for the content's start and positive for its end. */
    boolean canScrollHorizontally(int direction);
}
