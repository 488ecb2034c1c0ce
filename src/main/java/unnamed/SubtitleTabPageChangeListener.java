/*
 * Keeps a CommonTabLayout in step with the style fragment's pager: each page selection marks the
 * tab at the same index as current and tells the hosting SubtitleEditActivity; scroll progress is
 * ignored.
 */
package unnamed;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.ui.subtitle.SubtitleEditActivity;

final class SubtitleTabPageChangeListener implements PageChangeListener {
    final SubtitleStyleFragment fragment;
    final CommonTabLayout tabLayout;

    SubtitleTabPageChangeListener(SubtitleStyleFragment fragment, CommonTabLayout tabLayout) {
        this.fragment = fragment;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int i, float v) {
    }

    @Override
    public void onPageSelected(int i) {
        // Tab index and page index are the same, so the selection maps across unchanged.
        tabLayout.setCurrentTab(i);
        SubtitleEditActivity activity = (SubtitleEditActivity) fragment.getActivity();
        // A null result from getActivity() is skipped; otherwise it must be a SubtitleEditActivity.
        if (activity != null) {
            activity.onStylePageChanged();
        }
    }
}
