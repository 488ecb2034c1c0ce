package unnamed;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager page listener that only needs the page and its scroll offset.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset);

    @Override
    void onPageSelected(int position);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolled(position, positionOffset);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }
}
