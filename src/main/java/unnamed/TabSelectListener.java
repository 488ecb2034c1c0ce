package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Moves the pager to the tapped tab. TabPageChangeListener handles the reverse direction.
 */
final class TabSelectListener implements bag {
    final SubtitleStyleFragment fragment;
    final ViewPager pager;

    TabSelectListener(SubtitleStyleFragment fragment, ViewPager pager) {
        this.fragment = fragment;
        this.pager = pager;
    }

    @Override
    public void a(int i) {
        pager.b(i);
    }
}
