package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yixia.videomaster.widget.splice.SpliceView;

/**
 * Turns a tap on a SpliceView into an import request for the cell under the finger.
 */
public final class SpliceGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SpliceView view;

    private SpliceGestureListener(SpliceView spliceView) {
        view = spliceView;
    }

    public SpliceGestureListener(SpliceView spliceView, byte ignored) {
        this(spliceView);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // A frame must be set for the view to take the gesture.
        return view.frame != null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        int index = SpliceView.hitTestRect(view, event.getX(), event.getY());
        SpliceListener listener = SpliceView.getListener(view);
        if (index >= 0 && listener != null) {
            listener.onImport(index);
            return true;
        }
        return false;
    }
}
