package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.yixia.videomaster.data.ScaleList;

import unnamed.ScrollRangeListener;
import unnamed.ScaleGestureListener;
import unnamed.ScrollState;
import unnamed.ScrollStateListener;

/**
 * Horizontal strip of timeline thumbnails that scrolls along the scale. One scale step (a tenth of
 * a second) is 3.75dp wide, the width of a 45dp thumbnail over 1.2 s, so scroll x and time convert
 * into each other. Every scroll is reported to rangeListener as (time, fraction of the scale,
 * scroll x, by touch); a scrollTo that asks for it reports its end to stateListener as (scroll x,
 * animated, by user).
 */
public class ScaleHorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    public ScrollRangeListener rangeListener;
    public ScrollStateListener stateListener;
    /** The mark being adjusted over this strip. */
    public Mark mark;
    /** Scroll x that the next layout applies. */
    public int nextScrollX;
    private int currentX;
    private final float stepWidth;
    private ScaleList scaleList;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private ScrollState scrollState = ScrollState.IDLE;
    private boolean touchScrolling;
    private boolean clickBlocked;
    private boolean dataChanged;
    private OnClickListener clickListener;
    private boolean notifyState;
    private boolean notifyAnimated;
    private boolean notifyFromUser;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private final Runnable layoutStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public ScaleHorizontalListView(Context context) {
        this(context, null);
    }

    public ScaleHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stepWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.75f, getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new ScaleGestureListener(this, (byte) 0));
    }

    public final void setScaleList(ScaleList scaleList) {
        this.scaleList = scaleList;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // AdapterView refuses click listeners; the gesture listener calls this one on a tap.
        clickListener = listener;
    }

    /**
     * Scrolls to time value (in scale steps). Animated scrolls glide there. With notify, the end
     * is reported to stateListener with animatedState and fromUser.
     */
    public final void scrollTo(float value, boolean animated, boolean animatedState, boolean notify, boolean fromUser) {
        int targetX = Math.round(value * stepWidth);
        scroller.forceFinished(true);
        touchScrolling = false;
        if (animated) {
            scrollState = ScrollState.FLING;
            scroller.startScroll(currentX, 0, targetX - currentX, 0, 250);
        } else {
            nextScrollX = targetX;
        }
        notifyState = notify;
        notifyAnimated = animatedState;
        notifyFromUser = fromUser;
        requestLayout();
    }

    private int maxScrollX() {
        if (scaleList != null && scaleList.size() > 0) {
            return Math.round((scaleList.size() - 1) * stepWidth);
        }
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null && dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            }
        }
        boolean moving = scroller.computeScrollOffset();
        if (moving) {
            nextScrollX = scroller.getCurrX();
        }
        nextScrollX = Math.max(0, Math.min(nextScrollX, maxScrollX()));
        boolean scrolled = nextScrollX != currentX;
        currentX = nextScrollX;

        int childLeft = getPaddingLeft() - currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }

        if (scrolled && rangeListener != null) {
            float time = currentX / stepWidth;
            int max = maxScrollX();
            rangeListener.onStripScrolled(time, max == 0 ? 0 : (float) currentX / max, currentX, touchScrolling);
        }
        if (moving && !scroller.isFinished()) {
            ViewCompat.postOnAnimation(this, layoutStep);
        } else if (scrollState == ScrollState.FLING) {
            scrollState = ScrollState.IDLE;
        }
        if (notifyState && scrollState == ScrollState.IDLE) {
            notifyState = false;
            if (stateListener != null) {
                stateListener.onStateChanged(currentX, notifyAnimated, notifyFromUser);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scrollState == ScrollState.TOUCH_SCROLL) {
            scrollState = ScrollState.IDLE;
        }
        return handled || super.onTouchEvent(event);
    }

    /** A touch stops a running scroll; the tap that stops it clicks nothing. */
    public final boolean handleDown(MotionEvent event) {
        clickBlocked = !scroller.isFinished();
        scroller.forceFinished(true);
        nextScrollX = currentX;
        return true;
    }

    public final boolean handleFling(float velocityX) {
        scroller.forceFinished(true);
        scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
        scrollState = ScrollState.FLING;
        requestLayout();
        return true;
    }

    /** A user scroll takes over: the parent may not intercept and no scrollTo reports its end. */
    public static void beginScroll(ScaleHorizontalListView view) {
        view.notifyState = false;
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public static void setTouchScrolling(ScaleHorizontalListView view, Boolean touchScrolling) {
        view.touchScrolling = touchScrolling;
    }

    public static void setScrollState(ScaleHorizontalListView view, ScrollState state) {
        view.scrollState = state;
    }

    /** Drops the pressed look of every thumbnail. */
    public static void clearTouchState(ScaleHorizontalListView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setPressed(false);
        }
    }

    /** Index of the child under x, y, or -1. */
    public static int getChildIndex(ScaleHorizontalListView view, int x, int y) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isClickBlocked(ScaleHorizontalListView view) {
        return view.clickBlocked;
    }

    /** Every thumbnail is laid out, so the first child is adapter item 0. */
    public static int getFirstAdapterIndex(ScaleHorizontalListView view) {
        return 0;
    }

    public static OnClickListener getClickListener(ScaleHorizontalListView view) {
        return view.clickListener;
    }
}
