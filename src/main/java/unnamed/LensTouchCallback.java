package unnamed;

/**
 * CameraFragment calls onSwipeToNextFilter on a right-to-left swipe (onFocusReset) and
 * onSwipeToPreviousFilter on a left-to-right swipe (onFocusHide).
 */
public interface LensTouchCallback {
    void onSwipeToNextFilter();

    void onSwipeToPreviousFilter();
}
