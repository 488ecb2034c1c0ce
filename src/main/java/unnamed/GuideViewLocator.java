package unnamed;

import android.view.View;

/**
 * Guide content and the control it points at: the content is placed at offsetX from the
 * screen's left and offsetY below the control's bottom.
 */
public final class GuideViewLocator {
    public final View content;
    /** The control explained; may be null, then the content is placed from the screen's top. */
    public final View anchor;
    public int offsetX;
    public int offsetY;

    public GuideViewLocator(View content, View anchor) {
        this.content = content;
        this.anchor = anchor;
    }
}
