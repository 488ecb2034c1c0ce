package unnamed;

import android.graphics.Point;

/**
 * A tap sends a focus request with a point. A horizontal swipe reports its direction:
 * onSwipeRight for left-to-right, onSwipeLeft for right-to-left.
 */
public interface  LensGestureListener {

    void onFocusRequested(Point point, int width, int height);

    void onSwipeRight();

    void onSwipeLeft();
}
