package unnamed;

/**
 * Told by a GestureHelper how far a drag moved the content, in pixels (negative to the left).
 */
public interface ScrollListener {
    void onScroll(int delta);
}
