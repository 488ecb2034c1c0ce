/*
 * Drives a timed auto-scroll of a CaliperLayout, one step per handled message: message 0 moves
 * forward, 1 moves backward and 2 stops. Each forward or backward frame shifts scrollOffset by
 * step, turns a whole item width into a scrollIndex change, notifies the layout and reposts itself
 * after frameDelay. One send therefore starts a loop that runs until an index bound is reached or
 * message 2 arrives. While the loop runs the layout ignores touch; message 2 turns touch back on,
 * drops every pending message and sends the drop and scroll-ended notifications.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.yixia.videomaster.widget.timeline.CaliperLayout;

import java.lang.ref.WeakReference;

public final class CaliperScrollHandler extends Handler
{
    /**
     * Held weakly so queued messages do not keep the layout alive; once it is collected,
     * handleMessage does nothing.
     */
    private WeakReference<CaliperLayout> layoutRef;
    private long frameDelay;
    private float step;

    /**
     * Both values come from the layout's visible count: with a count of 5 and an item width of
     * 100, frameDelay is 20 ms and step is 20, so five frames cross one item in about 100 ms.
     */
    public CaliperScrollHandler(CaliperLayout layout)
    {
        layoutRef = new WeakReference<CaliperLayout>(layout);
        frameDelay = 100 / CaliperLayout.getVisibleCount(layout);
        step = layout.itemWidth / CaliperLayout.getVisibleCount(layout);
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        CaliperLayout layout = layoutRef.get();
        if (layout != null)
        {
            switch (message.what)
            {
            // scroll forward one step, stopping at the last index
            case 0:
                CaliperLayout.setIgnoreTouch(layout, true);
                layout.scrollOffset -= step;
                // The offset runs from 0 down to -itemWidth; on reaching it the index moves on one
                // item and the offset restarts at 0.
                if (layout.scrollOffset <= (-layout.itemWidth))
                {
                    layout.scrollIndex++;
                    layout.scrollOffset = 0.0F;
                }
                // Clamping to maxIndex with a zero offset lands exactly on the last item, and the
                // loop ends by queuing the stop message instead of another frame.
                if (layout.scrollIndex >= layout.maxIndex)
                {
                    layout.scrollIndex = layout.maxIndex;
                    layout.scrollOffset = 0.0F;
                    sendEmptyMessage(2);
                    return;
                } else
                {
                    CaliperLayout.notifyDragged(layout, CaliperLayout.alignBoundsToDrag(layout), CaliperLayout.getBounds(layout));
                    layout.notifyScrolled();
                    // Reposting the same message is what keeps the scroll going; nothing else
                    // schedules the next frame.
                    sendEmptyMessageDelayed(0, frameDelay);
                    return;
                }

            // scroll backward one step, stopping at the first index
            case 1:
                CaliperLayout.setIgnoreTouch(layout, true);
                layout.scrollOffset += step;
                // Mirror of the forward case: the offset climbs toward +itemWidth, and each full
                // width moves the index back one.
                if (layout.scrollOffset >= layout.itemWidth)
                {
                    layout.scrollIndex--;
                    layout.scrollOffset = 0.0F;
                }
                if (layout.scrollIndex <= layout.minIndex)
                {
                    layout.scrollIndex = layout.minIndex;
                    layout.scrollOffset = 0.0F;
                    sendEmptyMessage(2);
                    return;
                } else
                {
                    CaliperLayout.notifyDragged(layout, CaliperLayout.alignBoundsToDrag(layout), CaliperLayout.getBounds(layout));
                    layout.notifyScrolled();
                    sendEmptyMessageDelayed(1, frameDelay);
                    return;
                }

            // stop scrolling
            case 2:
                CaliperLayout.setIgnoreTouch(layout, false);
                // Clearing all three kinds also ends a loop that still has a frame queued, so no
                // further step runs until a new 0 or 1 is sent.
                removeMessages(2);
                removeMessages(0);
                removeMessages(1);
                CaliperLayout.notifyDropped(layout, CaliperLayout.alignBoundsToDrag(layout), CaliperLayout.getBounds(layout));
                layout.notifyScrollEnded();
                return;
            }
        }
    }
}
