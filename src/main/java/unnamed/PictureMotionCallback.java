package unnamed;

import com.yixia.videomaster.data.drafts.EditInfo;

final class PictureMotionCallback implements EditInfoCallback {

    final EditPagerAdapter2 owner;

    PictureMotionCallback(EditPagerAdapter2 adapter) {
        owner = adapter;
    }

    @Override
    public final void onEditInfoChanged(EditInfo editData) {
        // Replaces the shared edit info so confirming saves the new motion values, then replays
        // the preview over the unchanged trim range.
        VideoEditTabFragment2.editInfo = editData;
        owner.owner.previewController.applyTrim(VideoEditTabFragment2.trimIn, VideoEditTabFragment2.trimOut, 0, true);
    }
}
