// Stand-in for the TwinklingRefreshLayout library: a small working pull to refresh and load more layout.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import unnamed.AnimEndListener;
import unnamed.RefreshHeader;
import unnamed.RefreshListener;

/**
 * Wraps one content view. Pulling the content down past the header's height starts a refresh,
 * pulling it up past the bottom view's height starts a load of more items; with auto load on, a
 * load also starts when the list is scrolled to its end. The listener is told of each start, and
 * finishRefreshing() and finishLoadmore() end them.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    /** The refresh and load listener. */
    public RefreshListener refreshListener;

    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    private final int touchSlop;
    private final int defaultHeight;
    private View content;
    private View scrollTarget;
    private RefreshHeader header;
    private RefreshBottom bottom;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean overScroll;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** 1 while the content is dragged down, -1 while it is dragged up, 0 otherwise. */
    private int dragging;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(INVISIBLE);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight, Gravity.TOP));
        bottomContainer = new FrameLayout(context);
        bottomContainer.setVisibility(INVISIBLE);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight, Gravity.BOTTOM));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && child != headerContainer && child != bottomContainer) {
            setContent(child);
        }
    }

    private void setContent(View view) {
        content = view;
        scrollTarget = findScrollTarget(view);
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onContentScrolled(dy > 0);
                }
            });
        } else if (scrollTarget != null) {
            scrollTarget.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onContentScrolled(scrollY > oldScrollY);
                }
            });
        }
    }

    /** The first list or scroll view in the content, else the content itself. */
    private static View findScrollTarget(View view) {
        View found = findScrollable(view);
        return found != null ? found : view;
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * With auto load on, a load starts once the list shows its end after moving down, or after
     * a jump that leaves it at its end; a list too short to scroll starts none.
     */
    private void onContentScrolled(boolean movedDown) {
        if (autoLoadMore && !scrollTarget.canScrollVertically(1)
                && (movedDown || scrollTarget.canScrollVertically(-1))) {
            startLoadMore();
        }
    }

    /** Sets the header shown while pulling down and refreshing. */
    public void setHeaderView(RefreshHeader refreshHeader) {
        header = refreshHeader;
        headerContainer.removeAllViews();
        if (refreshHeader != null) {
            headerContainer.addView(refreshHeader.getView());
        }
    }

    /** Sets the bottom view shown while loading more; a load in progress moves on to it. */
    public void setBottomView(RefreshBottom refreshBottom) {
        if (bottom == refreshBottom) {
            return;
        }
        if (loadingMore && bottom != null) {
            bottom.onFinish();
        }
        bottom = refreshBottom;
        bottomContainer.removeAllViews();
        if (refreshBottom != null) {
            bottomContainer.addView(refreshBottom.getView());
            if (loadingMore) {
                refreshBottom.startAnim();
            }
        }
    }

    /** Turns loading more on or off. */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Turns pull to refresh on or off. */
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** Turns on or off loading more as soon as the list is scrolled to its end. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Lets the content be pulled past its ends and spring back even where nothing starts. */
    public void setPureScrollModeOn() {
        overScroll = true;
    }

    /** Ends a refresh in progress: the header finishes and the content springs back. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        AnimEndListener endListener = new AnimEndListener() {
            @Override
            public void onAnimEnd() {
                refreshing = false;
                springBack();
            }
        };
        if (header != null) {
            header.onFinish(endListener);
        } else {
            endListener.onAnimEnd();
        }
    }

    /** Ends a load of more items in progress. */
    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottom != null) {
            bottom.onFinish();
        }
        springBack();
    }

    private void startRefresh() {
        if (refreshing || loadingMore || !enableRefresh) {
            springBack();
            return;
        }
        refreshing = true;
        headerContainer.setVisibility(VISIBLE);
        moveContent(headerHeight());
        if (header != null) {
            header.onPullReleasing(1f);
            header.startAnim();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (refreshing || loadingMore || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        bottomContainer.setVisibility(VISIBLE);
        if (dragging != 0) {
            moveContent(-bottomHeight());
        }
        if (bottom != null) {
            bottom.startAnim();
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    private int headerHeight() {
        int height = headerContainer.getHeight();
        return height > 0 ? height : defaultHeight;
    }

    private int bottomHeight() {
        int height = bottomContainer.getHeight();
        return height > 0 ? height : defaultHeight;
    }

    private void moveContent(float offset) {
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(offset);
        }
    }

    private void springBack() {
        if (!refreshing) {
            headerContainer.setVisibility(INVISIBLE);
            if (header != null) {
                header.reset();
            }
        }
        if (!loadingMore) {
            bottomContainer.setVisibility(INVISIBLE);
        }
        if (content != null && !refreshing && !loadingMore) {
            content.animate().translationY(0f).setDuration(200L).start();
        }
    }

    private boolean canPullDown() {
        return (enableRefresh || overScroll) && !refreshing && !loadingMore
                && (scrollTarget == null || !scrollTarget.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return (enableLoadmore || overScroll) && !refreshing && !loadingMore
                && (scrollTarget == null || !scrollTarget.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    dragging = 1;
                } else if (dy < -touchSlop && canPullUp()) {
                    dragging = -1;
                }
                break;
            default:
                break;
        }
        return dragging != 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            // Reached when no child takes the touch: the layout follows the finger itself.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return canPullDown() || canPullUp() || super.onTouchEvent(ev);
            }
            if (!onInterceptTouchEvent(ev)) {
                return super.onTouchEvent(ev);
            }
        }
        // Half the finger's travel, at most twice the header or bottom height.
        float offset = (ev.getY() - downY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging > 0) {
                    offset = Math.max(0f, Math.min(offset, 2f * headerHeight()));
                    headerContainer.setVisibility(enableRefresh ? VISIBLE : INVISIBLE);
                    if (enableRefresh && header != null) {
                        header.onPullingDown(offset / headerHeight());
                    }
                } else {
                    offset = Math.min(0f, Math.max(offset, -2f * bottomHeight()));
                    bottomContainer.setVisibility(enableLoadmore ? VISIBLE : INVISIBLE);
                }
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging > 0 && enableRefresh && offset >= headerHeight()) {
                    startRefresh();
                } else if (dragging < 0 && enableLoadmore && -offset >= bottomHeight()) {
                    startLoadMore();
                } else {
                    springBack();
                }
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                springBack();
                return true;
            default:
                return true;
        }
    }
}
