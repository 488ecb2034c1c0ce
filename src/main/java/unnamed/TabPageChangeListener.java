/*
 * Keeps the tab strip in step with swipes and, when the rotate page is reached, reselects a
 * rotation: the session's pick if there is one, otherwise the clip's saved value.
 */
package unnamed;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

final class TabPageChangeListener implements PageChangeListener {

    final PictureEditTabFragment outer;

    final CommonTabLayout tabLayout;

    TabPageChangeListener(PictureEditTabFragment fragment, CommonTabLayout commonTabLayout) {
        outer = fragment;
        tabLayout = commonTabLayout;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
        switch (position) {
            case 2: {
            // The saved rotation is read only once editData is set; other pages need no refresh.
            if (outer.rotate != -1) {
                outer.rotateLayout.selectRotation(outer.rotate);
            } else if (PictureEditTabFragment.editData != null) {
                outer.rotateLayout.selectRotation(ProjectInfo.getEditInfo(VideoEditParam.getPosition())
                        .getRotate());
            }
            break;
            }
            default:
            break;
        }
    }
}
