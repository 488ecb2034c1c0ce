package unnamed;

import android.graphics.Point;

/**
 * A tap sends a focus request with a point. Horizontal swipes hide or reset the focus.
 */
public interface  OnFocusListener {

    void onFocusRequested(Point point, int width, int height);

    void onFocusHide();

    void onFocusReset();
}
