/*
 * Keeps the tab strip in step with pager swipes and refreshes the selected page's controls from
 * the current clip's saved EditInfo. Pages 2, 3 and 4 are refreshed, and the other pages only move
 * the tab.
 */
package unnamed;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.widget.videoedit.VideoEditSpeedLayout;

final class TabPageSelectListener implements PageChangeListener {
    final VideoEditTabFragment outer;
    final CommonTabLayout tabLayout;

    TabPageSelectListener(VideoEditTabFragment fragment, CommonTabLayout layout) {
        this.outer = fragment;
        this.tabLayout = layout;
    }

    @Override
    public final void onPageScrolled(int i, float v) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.tabLayout.setCurrentTab(position);
        // A null EditInfo skips the speed and reverse refresh and the saved-rotation fallback.
        EditInfo clipEditInfo = ProjectInfo.getEditInfo(VideoEditParam.getPosition());
        switch (position) {
            case 2:
                if (clipEditInfo != null) {
                    VideoEditSpeedLayout speedLayout = this.outer.speedLayout;
                    float clipSpeed = clipEditInfo.getSpeed();
                    // The slider index and the label both come from indexOfSpeed, so the label
                    // text matches the selected step.
                    speedLayout.speedSlider.setSelectedIndex(speedLayout.indexOfSpeed(clipSpeed));
                    speedLayout.speedLabel.setText("X " + speedLayout.speedLabels[speedLayout.indexOfSpeed(clipSpeed)]);
                }
                break;
            case 3:
                if (clipEditInfo != null) {
                    this.outer.reverseLayout.setReversed(clipEditInfo.isReverse());
                }
                break;
            case 4:
                // A rotation chosen in this session takes priority. The value -1 means none has
                // been chosen yet, so the saved rotation is used, but only when currentMedia is
                // set.
                if (this.outer.rotation != -1) {
                    this.outer.rotateLayout.selectRotation(this.outer.rotation);
                    break;
                } else {
                    if (VideoEditTabFragment.currentMedia != null) {
                        if (clipEditInfo != null) {
                            this.outer.rotateLayout.selectRotation(clipEditInfo.getRotate());
                        }
                    }
                }
        }

    }
}
