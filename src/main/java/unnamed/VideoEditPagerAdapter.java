/*
 * Builds the five editor pages (cut, volume, speed, reverse and rotate), each created on demand,
 * stored in a field of the fragment and wired to its own callback. The callbacks reach back
 * through this adapter for the fragment, the media list and the listeners copied from the fragment
 * at construction. reverseTask is the only field filled in later: ReverseRequestCallback sets it,
 * and ReverseCompileCallback reads it while a reverse compile runs.
 */
package unnamed;

import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.widget.videoedit.VideoEditCutLayout;
import com.yixia.videomaster.widget.videoedit.CutRangeListener;
import com.yixia.videomaster.widget.videoedit.VideoEditReverseLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditRotateLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditSpeedLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditVolumeLayout;

import java.util.ArrayList;

final class VideoEditPagerAdapter extends PagerAdapter {
    /**
     * Clip list indexed by VideoEditParam.getPosition(); the cut and reverse pages read the
     * current clip from it.
     */
    public ArrayList<VideoEditData> mediaList;
    /**
     * Null until a reverse compile is started.
     */
    VideoEditHandler reverseTask;
    ReverseChangeListener reverseListener;
    TrimListener trimListener;
    ClipReimportListener reimportListener;
    private DialogHelper dialogHelper;
    VideoEditTabFragment fragment;

    public VideoEditPagerAdapter(VideoEditTabFragment fragment, DialogHelper dialogHelper, ArrayList<VideoEditData> mediaList, ReverseChangeListener reverseListener, TrimListener trimListener, ClipReimportListener reimportListener) {
        super();
        this.fragment = fragment;
        this.mediaList = mediaList;
        this.dialogHelper = dialogHelper;
        this.reverseListener = reverseListener;
        this.trimListener = trimListener;
        this.reimportListener = reimportListener;
    }

    @Override
    public int getCount() {
        // Fixed at five, whatever the number of tab titles.
        return 5;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;

        switch (position) {
            case 0:
                fragment.cutLayout = new VideoEditCutLayout(fragment.getActivity());
                fragment.cutLayout.cutListener = new CutTrimCallback(this);

                // Sets the shared current media that TabPageSelectListener and SaveTrimCallback
                // read. An EditInfo must exist for this position, or the rotation lookup below
                // throws.
                VideoEditTabFragment.currentMedia = mediaList.get(VideoEditParam.getPosition());

                // 应用第一次rotation
                fragment.effectManager.setClipRotation(VideoEditParam.getPosition(),
                        ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getRotate());

                VideoEditCutLayout cutLayout = fragment.cutLayout;
                if (VideoEditTabFragment.currentMedia != null) {
                    cutLayout.containerWidth = ScreenUtils.getScreenWidth();
                    int sidePadding = (int) DensityUtils.dpToPx(16.0F);
                    int itemMargin = (int) DensityUtils.dpToPx(8.0F);
                    // The thumbnail strip height is the screen width minus 16dp padding and 8dp
                    // margin on each side, divided by six; for example, 1080px at 3x density gives
                    // (1080 - 96 - 48) / 6 = 156.
                    cutLayout.containerHeight = (cutLayout.containerWidth - sidePadding * 2 - itemMargin * 2) / 6;
                    cutLayout.frameLoader = new ThumbnailLoader(cutLayout.getContext(), cutLayout.containerHeight);
                    cutLayout.frameLoader.attachCache((FragmentActivity) cutLayout.activity, "video_thumbnail_cache");
                    cutLayout.speed = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getSpeed();
                    cutLayout.videoEditor = ClipEditor.getInstance();
                    cutLayout.startSeconds = VideoEditManager.getClipTrimIn(VideoEditParam.getPosition());
                    cutLayout.endSeconds = VideoEditManager.getClipTrimOut(VideoEditParam.getPosition());
                    // The trim points are in seconds, and the delete times keep them as whole
                    // milliseconds; for example, 2.5 becomes 2500.
                    cutLayout.startDelTime = (int) (cutLayout.startSeconds * 1000.0F);
                    cutLayout.endDelTime = (int) (cutLayout.endSeconds * 1000.0F);
                    int clipPos = VideoEditParam.getPosition();
                    // The engine trim is then opened to the whole clip, and the chosen range lives
                    // on in the delete times and the shared trim.
                    VideoEditManager.setTrimIn(clipPos, 0.0F);
                    VideoEditManager.setTrimOut(clipPos, VideoEditManager.getClipRealDuration(clipPos));
                    // CutTrimCallback stores these seconds as the shared trim and forwards them
                    // divided by speed.
                    cutLayout.cutListener.onTrimChanged(cutLayout.startDelTime / 1000.0F, cutLayout.endDelTime / 1000.0F, 0, false);
                    cutLayout.loadThumbnails();
                    // Truncates realDuration to a whole value before it scales the bar.
                    cutLayout.realDuration = (int) cutLayout.realDuration;
                    // The bar spans the clip length divided by speed, and the selection is the
                    // delete times divided by speed.
                    cutLayout.rangeSeekBar.setValues(Integer.valueOf(0), Float.valueOf(cutLayout.realDuration / cutLayout.speed));
                    cutLayout.rangeSeekBar.setSelectedMin(Float.valueOf(cutLayout.startDelTime / cutLayout.speed));
                    cutLayout.rangeSeekBar.setSelectedMax(cutLayout.endDelTime / cutLayout.speed);
                    cutLayout.rangeSeekBar.notifyWhileDragging = true;
                    // Drag changes are reported continuously to the cut layout's own range
                    // listener.
                    cutLayout.rangeSeekBar.listener = new CutRangeListener(cutLayout);
                }

                container.addView(fragment.cutLayout);
                view = fragment.cutLayout;
                break;
            case 1:
                fragment.volumeLayout = new VideoEditVolumeLayout(fragment.getContext());
                fragment.volumeLayout.volumeListener = new VolumeChangeCallback(this);
                container.addView(fragment.volumeLayout);
                view = fragment.volumeLayout;
                break;
            case 2:
                fragment.speedLayout = new VideoEditSpeedLayout(fragment.getContext());
                // Speed changes go through SpeedChangeCallback, which also rescales this adapter's
                // cut page.
                fragment.speedLayout.speedListener = new SpeedChangeCallback(this);
                container.addView(fragment.speedLayout);
                view = fragment.speedLayout;
                break;
            case 3:
                int clipPosition = VideoEditParam.getPosition();
                float clipSeqIn = VideoEditManager.getClipSequenceIn(clipPosition);
                float clipSeqOut = VideoEditManager.getClipSequenceOut(clipPosition);
                float sequenceDuration = VideoEditManager.getSequenceDuration();
                new StringBuilder("instantiateItem, in: ").append(clipSeqIn).append(", out: ")
                        .append(clipSeqOut).append(", dur: ").append(sequenceDuration);

                fragment.reverseLayout = new VideoEditReverseLayout(fragment.getContext());
                // Reverse toggles go through ReverseRequestCallback.
                fragment.reverseLayout.reverseListener = new ReverseRequestCallback(this);
                container.addView(fragment.reverseLayout);
                view = fragment.reverseLayout;
                break;
            case 4:
                fragment.rotateLayout = new VideoEditRotateLayout(fragment.getActivity());
                // The fragment itself receives rotate events through onRotate.
                fragment.rotateLayout.addListener(fragment);
                // A session rotation of -1 means none has been chosen, so the clip's saved
                // rotation is selected; that EditInfo must exist.
                if (fragment.rotation != -1) {
                    fragment.rotateLayout.selectRotation(fragment.rotation);
                } else {
                    EditInfo clipEditInfo = ProjectInfo.getEditInfo(VideoEditParam.getPosition());
                    fragment.rotateLayout.selectRotation(clipEditInfo.getRotate());
                }
                container.addView(fragment.rotateLayout);
                view = fragment.rotateLayout;
                break;
            default:
                // Positions past 4 produce no page.
                view = null;
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }
}
