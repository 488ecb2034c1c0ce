/*
 * Receives timeline scroll values; OnTimelineScrollListener forwards only touch-driven scrolls
 * here.
 */
package unnamed;

public interface OnScrollListener {
    void onScroll(float value, float offset);
}
