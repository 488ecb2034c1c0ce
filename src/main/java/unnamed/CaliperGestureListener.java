/*
 * Gesture listener for a CaliperLayout: a long press creates start bounds at the touch point and,
 * when they exist, locks the layout, shows them and reports them. A single tap up creates end
 * bounds.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.CaliperLayout;

public final class CaliperGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CaliperLayout layout;

    private CaliperGestureListener(CaliperLayout layout) {
        super();
        this.layout = layout;
    }

    public CaliperGestureListener(CaliperLayout layout, byte ignored) {
        this(layout);
    }

    public final boolean onDown(MotionEvent event) {
        // Returning true claims the gesture, so later callbacks such as long press and tap up are
        // delivered.
        return true;
    }

    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        CaliperLayout.setBounds(this.layout, this.layout.createStartBounds(event.getX(), event.getY()));
        CaliperLayout.getLogTag();

        if (CaliperLayout.getBounds(this.layout) != null) {
            // This lock is what lets CaliperDragCallback move the drag view.
            CaliperLayout.setLocked(this.layout, true);
            this.layout.showBounds(CaliperLayout.getBounds(this.layout));
            CaliperLayout.notifySelected(this.layout, CaliperLayout.getBounds(this.layout));
        }

    }

    public final boolean onSingleTapUp(MotionEvent event) {
        this.layout.createEndBounds(event.getX(), event.getY());
        CaliperLayout.getLogTag();
        return super.onSingleTapUp(event);
    }
}
