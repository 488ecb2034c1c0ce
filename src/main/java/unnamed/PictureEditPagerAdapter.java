/*
 * Supplies the three pages of the picture edit pager: motion, duration and rotation. Each page
 * view is created on demand and stored on the owning fragment so other callbacks can reach it. It
 * is wired to a listener that writes back into the fragment, and the view is returned as its own
 * page key.
 */
package unnamed;

import android.view.View;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.widget.videoedit.VideoEditRotateLayout;
import com.yixia.videomaster.widget.videoedit.VideoPictureDurationLayout;
import com.yixia.videomaster.widget.videoedit.VideoPictureMotionLayout;

import java.util.ArrayList;

final class PictureEditPagerAdapter extends PagerAdapter {

    PictureEditTabFragment owner;
    public ArrayList<VideoEditData> mediaList;
    private DialogHelper editCallback;
    private TrimListener previewController;

    public PictureEditPagerAdapter(PictureEditTabFragment owner, DialogHelper editCallback, ArrayList<VideoEditData> mediaList, TrimListener previewController) {
        this.owner = owner;
        this.mediaList = mediaList;
        this.editCallback = editCallback;
        this.previewController = previewController;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        switch (position) {
            case 0: {
                // Page 0: motion edits reach the preview through PictureMotionCallback, which
                // finds previewController through this adapter.
                owner.motionLayout = new VideoPictureMotionLayout(owner.getActivity());
                owner.motionLayout.motionListener = new PictureMotionCallback(this);
                container.addView(owner.motionLayout);
                return owner.motionLayout;
            }
            case 1: {
                // Page 1: trim changes replace the fragment's static trim range through
                // TrimChangeListener.
                owner.durationLayout = new VideoPictureDurationLayout(owner.getContext());
                owner.durationLayout.durationListener = new TrimChangeListener(this);
                container.addView(owner.durationLayout);
                return owner.durationLayout;

            }
            case 2: {
                owner.rotateLayout = new VideoEditRotateLayout(owner.getActivity());
                // Rotation picks reach the fragment through onRotate.
                owner.rotateLayout.addListener(owner);
                // A rotation picked earlier in this session wins; -1 means none, so the clip's
                // saved rotation is shown.
                if (owner.rotate != -1) {
                    owner.rotateLayout.selectRotation(owner.rotate);
                } else {
                    //  初始化view
                    owner.rotateLayout.selectRotation(ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getRotate());
                }
                container.addView(owner.rotateLayout);
                return owner.rotateLayout;
            }
            default:
        }
        // Positions outside 0 to 2 add no view; getCount keeps the pager from asking for them.
        return null;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the added view as the key.
        return view == object;
    }
}
