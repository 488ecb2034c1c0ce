/*
 * Moves the pager to a tapped tab; together with TabPageSelectListener it keeps tabs and pages in
 * step in both directions.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class TabPagerSyncListener implements OnTabSelectListener {
    final VideoEditTabFragment outer;
    final ViewPager pager;

    TabPagerSyncListener(VideoEditTabFragment fragment, ViewPager viewPager) {
        this.outer = fragment;
        this.pager = viewPager;
    }

    @Override
    public final void onTabSelect(int position) {
        this.pager.setCurrentItem(position);
    }
}
