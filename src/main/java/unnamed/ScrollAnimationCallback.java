package unnamed;

/**
 * Told the progress of the scroll effect, from 1 down to 0.
 */
public interface ScrollAnimationCallback {
    void onScroll(float fraction);
}
