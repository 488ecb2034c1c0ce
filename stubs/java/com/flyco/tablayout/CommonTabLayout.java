// Stand-in for the FlycoTabLayout library's tab row: a small working tab layout.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnTabSelectListener;
import unnamed.TabItem;

/**
 * A row of tabs built from TabItems. A tap selects the tab and tells the listener; setCurrentTab(int)
 * selects one from outside, e.g. when a pager turns.
 */
public class CommonTabLayout extends FrameLayout {
    /** Width of each tab in px; 0 lets the tabs wrap their titles or share the width. */
    public float tabWidth;
    /** The tab listener. */
    public OnTabSelectListener tabSelectListener;

    private final TabStrip strip;
    private final List<String> titles = new ArrayList<>();
    private boolean equalWidth;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strip = new TabStrip(context);
        strip.setTabClick(new TabStrip.TabClick() {
            @Override
            public void onTabClick(int position) {
                strip.setSelected(position);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(position);
                }
            }
        });
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the tabs from the items' titles. */
    public void setTabData(ArrayList<? extends TabItem> items) {
        titles.clear();
        for (TabItem item : items) {
            titles.add(item.getTitle());
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs with the current width settings. */
    public void notifyDataSetChanged() {
        strip.setTitles(titles, tabWidth, equalWidth);
    }

    /** Makes the tabs share the layout's width equally. */
    public void setTabSpaceEqual() {
        equalWidth = true;
        notifyDataSetChanged();
    }

    /** dp to px. */
    public float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /** Selects the tab at position without telling the listener. */
    public void setCurrentTab(int position) {
        strip.setSelected(position);
    }
}
