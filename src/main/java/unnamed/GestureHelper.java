package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal drags on a view into scroll steps for its ScrollListener.
 */
public final class GestureHelper {
    private final GestureDetector detector;

    public GestureHelper(Context context, final ScrollListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A finger moving left gives a positive distance and scrolls the content left.
                listener.onScroll((int) -distanceX);
                return true;
            }
        });
    }

    public boolean onTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
