/*
 * Moves the pager to the tapped tab's page; TabPageChangeListener handles the other direction.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class TabClickListener implements OnTabSelectListener {

    final PictureEditTabFragment outer;

    final ViewPager pager;

    TabClickListener(PictureEditTabFragment fragment, ViewPager viewPager) {
        outer = fragment;
        pager = viewPager;
    }

    @Override
    public final void onTabSelect(int position) {
        pager.setCurrentItem(position);
    }
}
