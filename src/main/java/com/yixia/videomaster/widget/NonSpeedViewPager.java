package com.yixia.videomaster.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

import unnamed.NonSpeedScroller;

/**
 * A ViewPager whose page changes take a fixed 600 ms whatever the fling speed, or no time when
 * smooth scrolling is not asked for.
 */
public class NonSpeedViewPager extends ViewPager {

    private boolean smoothScroll = true;

    public NonSpeedViewPager(Context context) {
        this(context, null);
    }

    public NonSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller(this, new NonSpeedScroller(this, context));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public static boolean isSmoothScroll(NonSpeedViewPager pager) {
        return pager.smoothScroll;
    }

    /** Puts scroller in place of the pager's own (ViewPager keeps it in a private field). */
    static void setScroller(ViewPager pager, Scroller scroller) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
