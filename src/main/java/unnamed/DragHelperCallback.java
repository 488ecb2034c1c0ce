/*
 * Handles touch drags of a DraggableView's drag view. It admits only that child, limits each move,
 * turns positions into fractional offsets that scale and fade the view, and on release picks a
 * resting place and the minimized flag. It keeps no state of its own: drag top, offsets, vertical
 * shift and the minimized flag all live in the DraggableView and are reached through its static
 * accessors, so the flag set on release governs how later moves are handled.
 */
package unnamed;

import android.view.View;

import com.yixia.videomaster.widget.video.network.widget.DraggableView;

/**
 * Drag callback for {@link DraggableView}.
 */
public final class DragHelperCallback extends ug {

    final DraggableView draggableView;

    private DragHelperCallback(DraggableView view) {
        super();
        draggableView = view;
    }

    public DragHelperCallback(DraggableView view, byte marker) {
        this(view);
    }

    /**
     * Only the DraggableView's own drag view may be dragged, and any other child returns false.
     */
    @Override
    public final boolean a(View child, int draggableViewId) {
        return child == DraggableView.getDragView(draggableView);
    }

    /**
     * Stores the new top and turns left and top into fractions of the drag ranges. horizonOpen is
     * twice the sideways shift over the view width, so left 75 on a 300-wide view gives 0.5.
     */
    @Override
    public final void a(View changedView, int left, int top, int dy) {
        DraggableView.setDragTop(draggableView, top);
        DraggableView.setVerticalDragOffset(draggableView, top / (float) DraggableView.getVerticalDragRange(draggableView));
        DraggableView.setHorizontalDragOffset(draggableView, left / (float) DraggableView.getHorizontalDragRange(draggableView));
        float horizonOpen = Math.abs((left * 2)) / (float) DraggableView.getDragViewWidth(draggableView);

        // Horizontal swipe of the minimized view fades it out; vertical drag scales it
        if (DraggableView.isMinimized(draggableView) && DraggableView.getDragView(draggableView).getTop() == draggableView.getHeight() - DraggableView.getDragViewHeight(draggableView)) {
            DraggableView.getDragView(draggableView).setAlpha(1 - horizonOpen);

        } else {
            if (top > 0) {
                float fraction = DraggableView.getVerticalDragOffset(draggableView);
                // The view shrinks by two thirds of the drag fraction, so fraction 0.3 gives 0.8,
                // and below fraction 0.15 the next check snaps it to full size.
                float score = (1f - fraction / 1.5f);

                if (score > 0.9) {
                    score = 1f;
                }
                // The background fades with the drag: fraction 0.3 leaves alpha 178 of 255.
                DraggableView.getDragView(draggableView).getBackground().setAlpha((int) (255f * (1 - DraggableView.getVerticalDragOffset(draggableView))));
                // With the pivot at the bottom-right corner, the view shrinks toward that corner.
                DraggableView.getDragView(draggableView).setPivotX(DraggableView.getDragViewWidth(draggableView));
                DraggableView.getDragView(draggableView).setPivotY(DraggableView.getDragViewHeight(draggableView));
                DraggableView.getDragView(draggableView).setScaleX(score);
                DraggableView.getDragView(draggableView).setScaleY(score);

            }
        }

    }

    /**
     * Decides the vertical position. A move with |dy| under 5 keeps the current top, as does any
     * move while the view is shifted sideways, and a minimized view may not go above 0.
     */
    @Override
    public final int a(View child, int top, int dy) {
        int currentTop = DraggableView.getDragView(draggableView).getTop();
        if (top > 0 && Math.abs(dy) >= 5) {
            if (DraggableView.getDragListener(draggableView) != null) {
                DraggableView.getDragListener(draggableView);
            }

            // The offset uses the top from before this move, so with height 1000, drag height 400
            // and offset 0.5 the shift is 300 / 2 * 0.5 = 150.
            DraggableView.setVerticalDragOffset(draggableView, currentTop / (float) DraggableView.getVerticalDragRange(draggableView));
            float adjPos = (draggableView.getHeight() - DraggableView.getDragViewHeight(draggableView)) / 2f * DraggableView.getVerticalDragOffset(draggableView);
            DraggableView.setVerticalShift(draggableView, adjPos);
        }
        int clampedY;
        if (Math.abs(dy) >= 5
                && DraggableView.getDragView(draggableView).getLeft() == 0) {
            clampedY = top;

        } else {
            clampedY = currentTop;
        }

        if (DraggableView.isMinimized(draggableView) && clampedY < 0) {
            return 0;
        } else {
            return clampedY;
        }

    }

    /**
     * Sideways moves are followed only for a minimized view whose top sits at height minus drag
     * height, and only when |dx| exceeds 5; otherwise left stays put.
     */
    @Override
    public final int b(View child, int left, int dx) {
        int clampedX = DraggableView.getDragView(draggableView).getLeft();
        if (Math.abs(dx) <= 5 || !DraggableView.isMinimized(draggableView)
                || DraggableView.getDragView(draggableView).getTop() != draggableView.getHeight()
                - DraggableView.getDragViewHeight(draggableView)) {
            return clampedX;
        } else {
            return left;
        }
    }

    /**
     * Picks a resting place when the finger lifts, passes it to the drag helper, then sets shift
     * and flag.
     */
    @Override
    public final void a(View releasedChild, float xVelocity, float yVelocity) {

        DraggableView.notifyReleased(draggableView);

        int top = draggableView.getPaddingTop();
        if (xVelocity >= 0 && DraggableView.getDragView(draggableView).getLeft() == 0) {
            // A downward fling, or a still release past 0.4 of the range, moves the target down by
            // the full vertical range.
            if (top >= 0 && (yVelocity > 0
                    || yVelocity == 0 && DraggableView.getVerticalDragOffset(draggableView) > 0.4f)) {
                top += DraggableView.getVerticalDragRange(draggableView);
            } else if (!DraggableView.isMinimized(draggableView)
                    && (yVelocity < 0 || yVelocity < 0
                    && Math.abs(DraggableView.getVerticalDragOffset(draggableView)) > 0.4f)) {
                top += -DraggableView.getVerticalDragRange(draggableView);
                if (DraggableView.getDragListener(draggableView) != null) {
                    DraggableView.getDragListener(draggableView);
                }
            }

            DraggableView.getDragHelper(draggableView).a(0, top);

            // Ending below the top padding counts as minimized, with a shift of half the leftover
            // height; otherwise shift, alpha and flag are reset.
            if (top > draggableView.getPaddingTop()) {
                float adjPos = (draggableView.getHeight() - DraggableView.getDragViewHeight(draggableView)) / 2f;
                DraggableView.setVerticalShift(draggableView, adjPos);
                DraggableView.setMinimized(draggableView, true);
                if (DraggableView.getDragListener(draggableView) != null) {
                    DraggableView.getDragListener(draggableView);
                }
            } else {
                DraggableView.setVerticalShift(draggableView, 0f);
                DraggableView.getDragView(draggableView).setAlpha(1);
                DraggableView.setMinimized(draggableView, false);
                if (DraggableView.getDragListener(draggableView) != null) {
                    DraggableView.getDragListener(draggableView);
                }
            }
        } else if (DraggableView.getDragView(draggableView).getTop() == DraggableView.getVerticalDragRange(draggableView)
                && DraggableView.isMinimized(draggableView)
                && (xVelocity < 0 || xVelocity == 0
                        && Math.abs(DraggableView.getHorizontalDragOffset(draggableView)) > 0.4f)) {
            // A minimized view whose top equals the vertical range, flung left or released past
            // 0.4 sideways, is sent left by its full width.
            DraggableView.getDragHelper(draggableView).a(-DraggableView.getDragViewWidth(draggableView), DraggableView.getDragView(draggableView).getTop());
            if (DraggableView.getDragListener(draggableView) != null) {
                DraggableView.getDragListener(draggableView);
            }
        } else if (DraggableView.isMinimized(draggableView)) {
            float adjPos = (draggableView.getHeight() - DraggableView.getDragViewHeight(draggableView)) / 2f;
            DraggableView.setVerticalShift(draggableView, adjPos);
            DraggableView.getDragHelper(draggableView).a(0, DraggableView.getVerticalDragRange(draggableView));
        } else {
            DraggableView.setVerticalShift(draggableView, 0f);
            DraggableView.getDragHelper(draggableView).a(0, top);
        }
        draggableView.invalidate();
    }

    @Override
    public final int a() {
        return DraggableView.getVerticalDragRange(draggableView);
    }

    @Override
    public final int a(View child) {
        return DraggableView.getHorizontalDragRange(draggableView);
    }
}
