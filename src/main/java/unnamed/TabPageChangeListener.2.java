package unnamed;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.ui.subtitle.SubtitleEditActivity;

/**
 * Keeps the tab indicator in step with the pager and reports each page change to the
 * SubtitleEditActivity.
 */
final class TabPageChangeListener implements pm {
    final SubtitleStyleFragment fragment;
    final CommonTabLayout tabLayout;

    TabPageChangeListener(SubtitleStyleFragment fragment, CommonTabLayout tabLayout) {
        this.fragment = fragment;
        this.tabLayout = tabLayout;
    }

    @Override
    public void a(int i, float v) {
    }

    @Override
    public void a(int i) {
        tabLayout.a(i);
        SubtitleEditActivity activity = (SubtitleEditActivity) fragment.i();
        // A null result from i() is skipped; otherwise it must be a SubtitleEditActivity.
        if (activity != null) {
            activity.onStylePageChanged();
        }
    }
}
