package unnamed;

/**
 * CameraFragment calls onSwipeToNextFilter on a right-to-left swipe (onSwipeLeft) and
 * onSwipeToPreviousFilter on a left-to-right swipe (onSwipeRight).
 */
public interface LensTouchCallback {
    void onSwipeToNextFilter();

    void onSwipeToPreviousFilter();
}
