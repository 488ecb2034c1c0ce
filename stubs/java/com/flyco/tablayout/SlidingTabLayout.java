// Stand-in for the FlycoTabLayout library's scrolling tab row over a ViewPager: a small working tab layout.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.Arrays;

import unnamed.TabSelectCallback;

/**
 * A scrolling row of tabs, one title for each page of a ViewPager. A tap selects the tab, scrolls
 * it into view and tells the listener; setCurrentTab(int) selects one from outside, e.g. when
 * the pager turns.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /** The tab listener. */
    public TabSelectCallback tabSelectListener;

    private final TabStrip strip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        strip.setTabClick(new TabStrip.TabClick() {
            @Override
            public void onTabClick(int position) {
                setCurrentTab(position);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(position);
                }
            }
        });
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab for each title and selects the pager's current page. The titles must match
     * the pager's pages.
     */
    public void setViewPager(ViewPager pager, String[] titles) {
        strip.setTitles(Arrays.asList(titles), 0, false);
        setCurrentTab(pager.getCurrentItem());
    }


    /** Selects the tab at position and scrolls it into view, without telling the listener. */
    public void setCurrentTab(int position) {
        strip.setSelected(position);
        if (position >= 0 && position < strip.getChildCount()) {
            final View tab = strip.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
