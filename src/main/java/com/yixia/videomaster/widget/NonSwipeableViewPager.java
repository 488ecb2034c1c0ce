/*
 * Swaps ViewPager's private scroller for its own by reflection at construction, and records in a
 * field whether the latest page change was asked to be smooth. The scroller is given this pager
 * and reads that field through the static isSmoothScroll. Both touch methods return false, so
 * children still get touches but the pager itself never drags.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import unnamed.NonSwipeableScroller;

/**
 * A pager that a finger cannot swipe: only its tabs turn it. Its scroller takes 350 ms for a
 * smooth turn and none otherwise.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean smoothScroll = true;

    public NonSwipeableViewPager(Context context) {
        this(context, null);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the field lookup or write fails, the pager keeps its default scroller and only the
        // stack trace is printed.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new NonSwipeableScroller(this, context));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSmoothScroll(NonSwipeableViewPager pager) {
        return pager.smoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // The flag is set before calling super so the scroller already sees it when the scroll
        // starts.
        this.smoothScroll = true;
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves every touch with the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the event means a finger on the pager's own area never moves a page.
        return false;
    }
}
