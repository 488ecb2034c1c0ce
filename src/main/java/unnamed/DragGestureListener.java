package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yixia.videomaster.widget.video.textureview.DraggableVideoView;

/**
 * Moves a DraggableVideoView by its margins as the finger scrolls: a scroll up or left uses the
 * bounded offsets, a scroll down or right the ones that stop at a margin of 0.
 */
public final class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final DraggableVideoView view;

    public DragGestureListener(DraggableVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (distanceY > 0) {
            DraggableVideoView.offsetTopMarginBounded(view, (int) distanceY);
        } else {
            DraggableVideoView.offsetTopMargin(view, (int) -distanceY);
        }
        if (distanceX > 0) {
            DraggableVideoView.offsetLeftMarginBounded(view, (int) distanceX);
        } else {
            DraggableVideoView.offsetLeftMargin(view, (int) -distanceX);
        }
        DragListener listener = DraggableVideoView.getDragListener(view);
        if (listener != null) {
            listener.onDrag();
        }
        return true;
    }
}
