/*
 * Handles each polling message. It advances the scroller, reports the step since the last poll,
 * and reposts the same message until the scroller finishes. A finished fling then sends the stop
 * message, and handling that message ends the scroll once.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ScrollHandlerCallback implements Handler.Callback
{
    final FlingScroller owner;

    ScrollHandlerCallback(FlingScroller scroller)
    {
        this.owner = scroller;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        this.owner.scroller.computeScrollOffset();
        int x = this.owner.scroller.getCurrX();
        // The step is the previous x minus the current x, e.g. 0 then -40 reports onScrolled(40).
        // So a fling given a negative velocity scrolls in the positive direction.
        int delta = this.owner.lastScrollX - x;
        this.owner.lastScrollX = x;
        if (delta != 0)
        {
            this.owner.callback.onScrolled(delta);
        }
        if (Math.abs(x - this.owner.scroller.getFinalX()) <= 0)
        {
            this.owner.lastScrollX = this.owner.scroller.getFinalX();
            this.owner.scroller.forceFinished(true);
        }

        if (!this.owner.scroller.isFinished())
        {
            this.owner.handler.sendEmptyMessage(message.what);
        }
        // 0 is the fling message
        else if (message.what == 0)
        {
            this.owner.stopScroll();
        }
        else if (this.owner.started)
        {
            this.owner.callback.onScrollStop();
            this.owner.started = false;
        }

        return true;
    }
}
