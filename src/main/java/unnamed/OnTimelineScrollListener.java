/*
 * Keeps the zipper's scroll offset in step with the strip's x on every scroll. It forwards value
 * and offset to the host's OnScrollListener only for touch-driven scrolls, and only when the host
 * implements that interface.
 */
package unnamed;

final class OnTimelineScrollListener implements ScrollRangeListener {

    final TimelineFragment fragment;

    OnTimelineScrollListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStripScrolled(float value, float offset, int currentX, boolean isScrollByUserTouch) {
        fragment.zipperView.setScrollOffset(currentX);
        if (isScrollByUserTouch) {
            if (fragment.scrollListener != null) {
                fragment.scrollListener.onScroll(value, offset);
            }
        }
    }
}
