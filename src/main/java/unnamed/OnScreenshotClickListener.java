package unnamed;

import android.view.View;

/**
 * Callback for a tap on a screenshot, receiving the tapped view and the screenshot's path or URI
 * string.
 */
public interface OnScreenshotClickListener {
    void onScreenshotClick(View view, String path);
}
