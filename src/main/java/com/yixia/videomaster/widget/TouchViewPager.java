/*
 * A ViewPager that lets children implementing HorizontallyScrollable decide whether a horizontal
 * drag belongs to them. It also treats an IllegalArgumentException thrown during touch
 * interception as no interception.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.HorizontallyScrollable;

public class TouchViewPager extends ViewPager  {

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof HorizontallyScrollable) {
            // The sign is flipped because a drag of dx scrolls content the opposite way; returning
            // true keeps the pager from taking the swipe.
            return ((HorizontallyScrollable) v).canScrollHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    // 拦截时抛出 IllegalArgumentException 则视为不拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }
}
