/*
 * Turns gestures detected on a ScaleHorizontalListView into scrolling and item clicks. Flings and
 * drags first start the view's scroll mode; a drag adds its distance to nextScrollX and asks for a
 * layout pass, which moves the content. Taps and long presses find the child under the touch
 * point, skip blocked clicks and report the adapter position, which is the first adapter index
 * plus the child index. A first index of 12 and child 3 give position 15.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.yixia.videomaster.widget.timeline.ScaleHorizontalListView;

public final class ScaleGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final ScaleHorizontalListView view;

    private ScaleGestureListener(ScaleHorizontalListView scaleHorizontalListView)
    {
        view = scaleHorizontalListView;
    }

    /**
     * The byte argument is not read; this simply calls the private constructor.
     */
    public ScaleGestureListener(ScaleHorizontalListView scaleHorizontalListView, byte ignored)
    {
        this(scaleHorizontalListView);
    }

    @Override
    public final boolean onDown(MotionEvent event)
    {
        return view.handleDown(event);
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY)
    {
        ScaleHorizontalListView.beginScroll(view);
        return view.handleFling(velocityX);
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY)
    {
        ScaleHorizontalListView.beginScroll(view);
        ScaleHorizontalListView.setTouchScrolling(view, Boolean.valueOf(true));
        ScaleHorizontalListView.setScrollState(view, ScrollState.TOUCH_SCROLL);
        ScaleHorizontalListView.clearTouchState(view);
        // distanceX is the previous x minus the current x, so dragging left grows nextScrollX; it
        // is truncated to whole pixels.
        view.nextScrollX += (int) distanceX;
        view.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event)
    {
        ScaleHorizontalListView.clearTouchState(view);
        AdapterView.OnItemClickListener onItemClickListener = view.getOnItemClickListener();
        int childIndex = ScaleHorizontalListView.getChildIndex(view, (int)event.getX(), (int)event.getY());
        // An item click takes priority and consumes the tap; with no item hit or no item listener,
        // the view-level click listener below runs instead.
        if (childIndex >= 0 && !ScaleHorizontalListView.isClickBlocked(view))
        {
            View child = view.getChildAt(childIndex);
            int position = ScaleHorizontalListView.getFirstAdapterIndex(view) + childIndex;
            if (onItemClickListener != null)
            {
                onItemClickListener.onItemClick(view, child, position, view.adapter.getItemId(position));
                return true;
            }
        }
        if (ScaleHorizontalListView.getClickListener(view) != null && !ScaleHorizontalListView.isClickBlocked(view))
        {
            ScaleHorizontalListView.getClickListener(view).onClick(view);
        }
        // Returns false even when the view-level listener ran.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        ScaleHorizontalListView.clearTouchState(view);
        int childIndex = ScaleHorizontalListView.getChildIndex(view, (int)event.getX(), (int)event.getY());
        AdapterView.OnItemLongClickListener onItemLongClickListener;
        if (childIndex >= 0 && !ScaleHorizontalListView.isClickBlocked(view))
        {
            View child = view.getChildAt(childIndex);
            onItemLongClickListener = view.getOnItemLongClickListener();
            int position;

            if (onItemLongClickListener != null)
            {
                position = ScaleHorizontalListView.getFirstAdapterIndex(view) + childIndex;
                // Haptic feedback (value 0 is the long-press constant) fires only when the
                // listener reports the long press as handled.
                if (onItemLongClickListener.onItemLongClick(view, child, position, view.adapter.getItemId(position)))
                {
                    view.performHapticFeedback(0);
                    return;
                }
            }
        }
    }

}
