package unnamed;

import com.yixia.videomaster.data.drafts.EditInfo;

final class PictureMotionCallback implements PictureMotionListener {

    final EditPagerAdapter2 owner;

    PictureMotionCallback(EditPagerAdapter2 adapter) {
        owner = adapter;
    }

    @Override
    public final void onMotionApplied(EditInfo editData) {
        // Replaces the shared edit info so confirming saves the new motion values, then replays
        // the preview over the unchanged trim range.
        VideoEditTabFragment2.editInfo = editData;
        owner.owner.previewController.onTrimChanged(VideoEditTabFragment2.trimIn, VideoEditTabFragment2.trimOut, 0, true);
    }
}
