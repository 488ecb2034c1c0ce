/*
 * Turns a tab tap into a page change: tab index i selects pager page i, so tab order must match
 * the pager adapter's positions.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class TabSelectListener implements OnTabSelectListener {
    final SubtitleStyleFragment fragment;
    final ViewPager pager;

    TabSelectListener(SubtitleStyleFragment fragment, ViewPager pager) {
        this.fragment = fragment;
        this.pager = pager;
    }

    @Override
    public void onTabSelect(int i) {
        pager.setCurrentItem(i);
    }
}
