/*
 * Horizontal timeline container that keeps its position as a whole item index plus a pixel offset,
 * with each item 5dp wide. The position is read as scrollIndex - scrollOffset / itemWidth. Touch
 * moves send pixel deltas into gestureCallback, which carries whole items from the offset into the
 * index and rejects moves landing more than five items past the item range. It then notifies
 * SliderListener children, and the SeekListener with a position clamped to [minIndex, maxIndex].
 * When a scroll stops or a fling begins, positions outside the range are pulled back; with
 * snapEnabled the offset is rounded to an item boundary. A DragView child, shown by showBounds and
 * hidden by resetDragView, marks a selection; the notify methods report on it only while it is
 * visible.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CaliperDragCallback;
import unnamed.CaliperGestureListener;
import unnamed.CaliperScrollHandler;
import unnamed.FlingScroller;
import unnamed.ItemListener;
import unnamed.MarkListener;
import unnamed.OverlapBounds;
import unnamed.ScrollCallback;
import unnamed.SeekListener;
import unnamed.SliderListener;

public abstract class CaliperLayout extends FrameLayout {
    private static final String TAG = CaliperLayout.class.getSimpleName();
    /**
     * Bounds of the current drag selection; its destMark is what the notify methods report and
     * what alignBoundsToDrag moves.
     */
    private OverlapBounds bounds;
    private int visibleCount = 4;
    public int itemWidth;
    /**
     * Whole-item part of the scroll position; it can move outside [minIndex, maxIndex] while
     * scrolling until onScrollStop or onFlingPrepare pulls it back.
     */
    public int scrollIndex;
    /**
     * Pixel remainder of the position, divided by itemWidth and subtracted from scrollIndex;
     * onScrolled keeps its magnitude below one item width.
     */
    public float scrollOffset;
    private DragView dragView;
    private boolean ignoreTouch;
    private ViewDragHelper dragHelper;
    private GestureDetector gestureDetector;
    private CaliperScrollHandler handler;
    private float downX, downY;
    private boolean horizontalScroll;
    public MarkListener selectionListener;
    private boolean locked;
    boolean scrolling;
    boolean snapEnabled = false;
    private List<String> items = new ArrayList<>();
    /**
     * Both stay -1 until setItems receives a non-empty list, then become 0 and size - 1.
     */
    public int maxIndex = -1;
    public int minIndex = -1;
    protected View anchorView;
    FlingScroller scrollHelper;
    public SeekListener scrollListener;

    /**
     * Callback given to scrollHelper in the constructor; its methods read and write the shared
     * scrollIndex and scrollOffset.
     */
    ScrollCallback gestureCallback = new ScrollCallback() {
        @Override
        public void onScrolled(int offset) {
            // Example with itemWidth 10, scrollIndex 3, scrollOffset 4 and offset 12: (4 + 12) /
            // 10 = 1.6, so the target 1.4 truncates to 1. The move is dropped when the target
            // lands more than five items beyond either end.
            int targetIndex = (int) (scrollIndex - (scrollOffset + offset) / itemWidth);
            if (targetIndex > (maxIndex + 5) || targetIndex < (minIndex - 5)) {
                return;
            }

            scrollOffset += offset;
            // Continuing the example, scrollOffset becomes 16 and indexChange 1, so scrollIndex
            // drops to 2 and scrollOffset to 6. The position stays 2 - 0.6 = 1.4, and a positive
            // offset moves the position backward.
            int indexChange = (int) (scrollOffset / itemWidth);

            if (indexChange != 0) {
                scrollIndex -= indexChange;
                scrollOffset -= indexChange * itemWidth;
            }

            notifyScrolled();

            // current position in item units, clamped to the item range
            float newIndex = Math.max(minIndex, Math.min(maxIndex, scrollIndex - scrollOffset / itemWidth));
            if (scrollListener != null) {
                scrollListener.onTimelineScrolled(newIndex);
            }
        }


        @Override
        public void onScrollStart() {
            // Set so that the next onScrollStop inside the range reports the stopped position once
            // and then clears the flag.
            scrolling = true;
            float newIndex = Math.max(minIndex, Math.min(maxIndex, scrollIndex - scrollOffset / itemWidth));
        }

        @Override
        public void onScrollStop() {
            // newIndex holds a pixel distance past the nearest end: with minIndex 0, scrollIndex
            // -2 and itemWidth 10 it is -20, and scrollBy(20) is requested.
            int newIndex = 0;
            if (scrollIndex < minIndex) {
                newIndex = Math.round((scrollIndex - minIndex) * itemWidth);
            } else if (scrollIndex > maxIndex) {
                newIndex = Math.round((scrollIndex - maxIndex) * itemWidth);
            }

            boolean edgeReached = false;

            // The fractional offset is dropped before scrolling back, and this call then skips the
            // stop report and the end notification.
            if (newIndex != 0) {
                edgeReached = true;
                scrollOffset = 0;
                scrollHelper.scrollBy(-newIndex);

            }

            if (!edgeReached) {

                if (scrolling) {

                    // final position in item units, clamped to the item range
                    float finalIndex = Math.max(minIndex, Math.min(maxIndex, scrollIndex - scrollOffset / itemWidth));
                    if (scrollListener != null) {
                        scrollListener.onTimelineScrollStopped(finalIndex);
                    }

                    scrolling = false;
                }
                // With snapping on, the leftover offset is discarded so children see an exact item
                // boundary in notifyScrollEnded.
                if (snapEnabled) {
                    scrollOffset = 0;
                }
                notifyScrollEnded();
            }

        }

        @Override
        public void onFlingPrepare() {

            // Same pull-back as in onScrollStop, done before a fling starts.
            int newIndex = 0;
            if (scrollIndex < minIndex) {
                newIndex = Math.round((scrollIndex - minIndex) * itemWidth);

            } else if (scrollIndex > maxIndex) {
                newIndex = Math.round((scrollIndex - maxIndex) * itemWidth);
            }

            boolean edgeReached = false;

            if (newIndex != 0) {
                edgeReached = true;
                scrollOffset = 0;
                scrollHelper.scrollBy(-newIndex);
            }

            if (!edgeReached) {
                // Offsets of one pixel or less are left alone, and itemWidth / 2 is integer
                // division. With itemWidth 10 the amount passed is the distance to the nearest
                // boundary: an offset of -7 gives 3, 7 gives -3 and 3 gives 3.
                if (snapEnabled && Math.abs(scrollOffset) > 1) {
                    // snap the offset to the nearest item boundary
                    if (scrollOffset < -itemWidth / 2) {
                        scrollHelper.scrollBy((int) (itemWidth + scrollOffset));
                    } else if (scrollOffset > itemWidth / 2) {
                        scrollHelper.scrollBy((int) (scrollOffset - itemWidth));
                    } else {
                        scrollHelper.scrollBy((int) (scrollOffset));
                    }
                }
            }
        }
    };

    public CaliperLayout(Context context) {
        this(context, null);
    }

    public CaliperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 5dp in pixels, truncated to an int; every conversion between index and offset divides by
        // this value.
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        scrollHelper = new FlingScroller(context, gestureCallback);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // The helper's own scroller is stopped and replaced by one with an accelerate-decelerate
        // interpolator, so the scrolls it animates ease in and out.
        scrollHelper.scroller.forceFinished(true);
        scrollHelper.scroller = new Scroller(scrollHelper.context, interpolator);
        handler = new CaliperScrollHandler(this);
        // A sensitivity of 1.0 keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new CaliperDragCallback(this, (byte) 0));
        gestureDetector = new GestureDetector(context, new CaliperGestureListener(this, (byte) 0));
    }

    /**
     * These static accessors take the layout as an argument; the setters return the value they
     * store.
     */
    public static OverlapBounds setBounds(CaliperLayout layout, OverlapBounds bounds) {
        layout.bounds = bounds;
        return bounds;
    }

    public static void updateBoundsRange(CaliperLayout layout, float left, float right) {
        if (layout.bounds != null) {
            layout.bounds.left = left;
            layout.bounds.right = right;
        }
    }

    /**
     * The three notify methods do nothing unless a selectionListener is set and the drag view is
     * visible. They pass the bounds' destMark, or null when there are no bounds.
     */
    public static void notifyDragged(CaliperLayout layout, float abs, OverlapBounds bounds) {
        if (layout.selectionListener != null && layout.isDragViewVisible()) {
            layout.selectionListener.onMarkMoved(abs, bounds == null ? null : bounds.destMark);
        }
    }

    public static void notifyDropped(CaliperLayout layout, float x, OverlapBounds bounds) {
        if (layout.selectionListener != null && layout.isDragViewVisible()) {
            layout.selectionListener.onMarkDropped(x, bounds == null ? null : bounds.destMark);
        }
    }

    public static void notifySelected(CaliperLayout layout, OverlapBounds bounds) {
        if (layout.selectionListener != null && layout.isDragViewVisible()) {
            layout.selectionListener.onMarkSelected(bounds == null ? null : bounds.destMark);
        }
    }

    public static boolean setLocked(CaliperLayout layout, boolean locked) {
        layout.locked = locked;
        return locked;
    }

    public static boolean isLocked(CaliperLayout layout) {
        return layout.locked;
    }

    public static boolean setIgnoreTouch(CaliperLayout layout, boolean ignoreTouch) {
        layout.ignoreTouch = ignoreTouch;
        return ignoreTouch;
    }

    public static int getVisibleCount(CaliperLayout layout) {
        return layout.visibleCount;
    }

    /**
     * Converts the drag view's screen position into an item position, clamps it to the
     * item range and moves the dragged mark there, keeping its duration.
     */
    public static float alignBoundsToDrag(CaliperLayout layout) {
        // Example: content width 400 gives center 200. With the drag view at x 250, itemWidth 10
        // and scrollIndex 3 and scrollOffset 0, position is 8.
        float center = (layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight()) / 2.0F;
        int[] location = new int[2];
        layout.dragView.getLocationOnScreen(location);
        float position = (location[0] - center) / layout.itemWidth + layout.scrollIndex - layout.scrollOffset / layout.itemWidth;
        float start = Math.max(layout.minIndex, Math.min(position, layout.maxIndex));
        if (layout.bounds != null && layout.bounds.destMark != null) {
            Mark mark = layout.bounds.destMark;
            float duration = mark.getDuration();
            // A mark that would run past maxIndex is pinned to end there: maxIndex 20, start 18
            // and duration 5 give start 15 and end 20.
            if (start + duration > layout.maxIndex) {
                start = layout.maxIndex - duration;
                mark.setEnd(layout.maxIndex);
                mark.setStart(start);
            } else {
                mark.setStart(start);
                mark.setEnd(duration + start);
            }
        }
        return start;
    }

    public static OverlapBounds getBounds(CaliperLayout layout) {
        return layout.bounds;
    }

    public static DragView getDragView(CaliperLayout layout) {
        return layout.dragView;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static boolean isIgnoreTouch(CaliperLayout layout) {
        return layout.ignoreTouch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain children with the ids dragView and anchorView; both start
        // hidden.
        dragView = (DragView) findViewById(R.id.dragView);
        dragView.setVisibility(INVISIBLE);

        anchorView = findViewById(R.id.anchorView);
        anchorView.setVisibility(INVISIBLE);

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof ItemListener) {
                ((ItemListener) childView).onItemWidthChanged(itemWidth);
            }
        }
    }

    public abstract OverlapBounds createStartBounds(float x, float y);

    public abstract OverlapBounds createEndBounds(float x, float y);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean interceptTap = false;

        final int action = MotionEventCompat.getActionMasked(event);

        // On up or cancel, any drag in progress is cancelled and the event passes to the children;
        // otherwise interception is whatever ViewDragHelper decides.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        interceptTap = dragHelper.shouldInterceptTouchEvent(event);
        return interceptTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // The method always returns true, so this view keeps the whole gesture even when it is
            // disabled and does nothing with it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    sendStartMessage();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Once horizontal travel from the down point exceeds vertical travel, the
                    // parent is told not to intercept until the gesture ends, so a vertically
                    // scrolling parent cannot take a horizontal drag.
                    if (!horizontalScroll) {
                        if (Math.abs(event.getY() - downY) < Math.abs(event.getX() - downX)) {
                            horizontalScroll = true;
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    horizontalScroll = false;
                    break;
            }

            // Every event goes to both the drag helper and the gesture detector before the scroll
            // handling below.
            dragHelper.processTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            // The timeline scrolls under the finger only while no selection is shown.
            if (dragView.getVisibility() != VISIBLE) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch stops any running fling and pending scroller messages, and
                        // records the start x.
                        scrollHelper.lastTouchedX = event.getX();
                        scrollHelper.scroller.forceFinished(true);
                        scrollHelper.cancelMessages();
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        // Pixel change since the last handled move; lastTouchedX advances only
                        // when the change is nonzero, so sub-pixel moves add up.
                        int distance = (int) (event.getX() - scrollHelper.lastTouchedX);
                        if (distance != 0) {
                            scrollHelper.notifyScrollStart();
                            scrollHelper.callback.onScrolled(distance);
                            scrollHelper.lastTouchedX = event.getX();
                        }
                        break;
                    }
                }

                // An up event that the helper's gesture detector does not consume stops the scroll
                // directly.
                if (!scrollHelper.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                    scrollHelper.stopScroll();
                }
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending messages 0, 1 and 2 are removed, including the one sent by sendStartMessage, so
        // none is handled after the view leaves the window.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        super.onDetachedFromWindow();
    }

    public final void setItems(List<String> dataSet) {

        // Null or empty input is ignored, and the previous items and range stay in place.
        if (dataSet == null || dataSet.size() == 0) {
            return;
        }
        items.clear();
        items.addAll(dataSet);

        minIndex = 0;
        maxIndex = items.size() - 1;
        if (dataSet.size() == 0) {
            minIndex = -1;
        }

        // Children get the width before the new list, and they receive the caller's list rather
        // than the internal copy.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof ItemListener) {
                ((ItemListener) childView).onItemWidthChanged(itemWidth);
                ((ItemListener) childView).onItemsUpdated(dataSet);
            }
        }

    }

    /**
     * Passes the raw offset and index, not the clamped position that the SeekListener gets.
     */
    public void notifyScrolled() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof SliderListener) {
                ((SliderListener) childView).onSliderMoved(scrollOffset, scrollIndex);
            }
        }
    }

    public void notifyScrollEnded() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof SliderListener) {
                ((SliderListener) childView).onSliderReleased(scrollOffset, scrollIndex);
            }
        }
    }

    /**
     * offset is in items and is stored negated in pixels: firstIndex 3, offset 0.5 and itemWidth
     * 10 give scrollOffset -5, a position of 3.5. Only ItemListener children are told;
     * SliderListener children and the SeekListener are not.
     */
    public void setScrollPosition(int firstIndex, float offset) {
        scrollIndex = firstIndex;
        scrollOffset = -offset * itemWidth;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof ItemListener) {
                ((ItemListener) childView).onScrollPositionChanged(scrollIndex, scrollOffset);
            }

        }
    }

    public void showBounds(OverlapBounds bounds) {
        // Null bounds leave the drag view as it is.
        if (bounds != null) {
            new StringBuilder("Bounds: ").append(bounds);
            dragView.setDragBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
            dragView.setVisibility(VISIBLE);
        }

    }

    public void resetDragView() {
        // Hiding the drag view also silences the notify methods and lets touch scroll the timeline
        // again.
        dragView.setDragBounds(0, 0, getWidth(), getHeight());
        dragView.setTranslationX(0);
        dragView.setTranslationY(0);
        dragView.setVisibility(INVISIBLE);

    }

    public final void sendStartMessage() {
        // Message 2 is one of those onDetachedFromWindow clears; onTouchEvent sends it on every
        // ACTION_DOWN.
        handler.sendEmptyMessage(2);
    }

    public final View getAnchorView() {
        return anchorView;
    }

    private boolean isDragViewVisible() {
        return dragView.getVisibility() == VISIBLE;
    }

    public abstract void refreshBounds();
}
