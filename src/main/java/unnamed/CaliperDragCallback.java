/*
 * Drag callback for a CaliperLayout's drag view that lets the view slide only horizontally, and
 * only while a long press has locked the layout. While dragging, clamping turns the view's offset
 * into start and end times in item units, reports the move and keeps the view inside the timeline.
 * On release it writes the screen range back to the bounds, reports the drop and unlocks.
 */
package unnamed;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.yixia.videomaster.widget.timeline.CaliperLayout;

public final class CaliperDragCallback extends ViewDragHelper.Callback {
    final CaliperLayout layout;
    /**
     * Start and end of the dragged span in item units, recomputed on every horizontal clamp; the
     * end is the start plus the origin mark's duration, or 0 without one.
     */
    float startTime;
    float endTime;
    /**
     * Reused buffer for the child's on-screen position.
     */
    int[] location;

    private CaliperDragCallback(CaliperLayout layout) {
        super();
        this.location = new int[2];
        this.layout = layout;
    }

    public CaliperDragCallback(CaliperLayout layout, byte ignored) {
        this(layout);
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        return child == CaliperLayout.getDragView(this.layout);
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        // Stays 0 while unlocked, so the view cannot move until a long press locks the layout.
        int clampedLeft = 0;
        if (CaliperLayout.isLocked(this.layout)) {
            int contentWidth = this.layout.getWidth() - this.layout.getPaddingLeft() - this.layout.getPaddingRight();
            CaliperLayout.getDragView(this.layout).getWidth();
            CaliperLayout.getDragView(this.layout).getHandleHalfWidth();
            child.getLocationOnScreen(this.location);
            CaliperLayout.getLogTag();
            new StringBuilder("Drag view left: ").append(this.location[0]);
            // Example: content width 1000 and translationX 300 give offset 200; with itemWidth 100
            // and scrollIndex 5, startTime is 3.
            float offset = (float) contentWidth / 2.0F - child.getTranslationX();
            this.startTime = (float) this.layout.scrollIndex - offset / this.layout.itemWidth;
            if (CaliperLayout.getBounds(this.layout) != null && CaliperLayout.getBounds(this.layout).originMark != null) {
                this.endTime = this.startTime + CaliperLayout.getBounds(this.layout).originMark.getDuration();
            } else {
                this.endTime = 0.0F;
            }

            CaliperLayout.notifyDragged(this.layout, CaliperLayout.alignBoundsToDrag(this.layout), CaliperLayout.getBounds(this.layout));

            // Left is bounded by -startTime·itemWidth and (maxIndex - endTime)·itemWidth, both
            // shifted by scrollOffset; min runs after max, so the upper bound wins if they cross.
            float maxLeft = (this.layout.maxIndex - this.endTime) * this.layout.itemWidth + this.layout.scrollOffset;
            clampedLeft = (int) Math.min(Math.max((float) left, (-this.startTime) * this.layout.itemWidth + this.layout.scrollOffset), maxLeft);
        }

        return clampedLeft;
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        return 0;
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        if (CaliperLayout.isLocked(this.layout)) {
            View dragView = CaliperLayout.getDragView(this.layout);
            this.layout.getWidth();
            this.layout.getPaddingLeft();
            this.layout.getPaddingRight();
            int[] dragLocation = new int[2];
            dragView.getLocationOnScreen(dragLocation);
            // The range runs from the view's screen x to that x plus half the handle width plus
            // the view width.
            CaliperLayout.updateBoundsRange(this.layout, dragLocation[0], dragLocation[0] + CaliperLayout.getDragView(this.layout).getHandleHalfWidth() + CaliperLayout.getDragView(this.layout).getWidth());
            float dropTime = CaliperLayout.alignBoundsToDrag(this.layout);
            this.layout.resetDragView();
            // Listeners are told before the bounds are cleared below, so they still receive them.
            CaliperLayout.notifyDropped(this.layout, dropTime, CaliperLayout.getBounds(this.layout));
            this.layout.refreshBounds();
            this.layout.requestLayout();
            CaliperLayout.setLocked(this.layout, false);
            CaliperLayout.setBounds(this.layout, null);
        }
    }
}
