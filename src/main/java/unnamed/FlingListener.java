/*
 * Gesture listener that turns a fling into a fling on its owner's Scroller and then starts the
 * owner's polling loop. Plain scroll gestures are consumed and do nothing.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener
{
    final FlingScroller owner;

    FlingListener(FlingScroller scroller)
    {
        this.owner = scroller;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEventDown, MotionEvent motionEventUp, float velocityX, float velocityY)
    {
        this.owner.lastScrollX = 0;

        // Caps the speed at 3000 but keeps its sign, e.g. -4500 becomes -3000 and 1200 stays 1200.
        velocityX = (int) (Math.min(Math.abs(velocityX), 3000) * Math.signum(velocityX));

        this.owner.scroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);

        // 0 is the fling message
        this.owner.sendMessage(0);

        return true;
    }
}
