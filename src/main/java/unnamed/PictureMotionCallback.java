/*
 * Makes the edit info produced by the motion page the fragment's shared edit info, then refreshes
 * the preview over the unchanged trim range.
 */
package unnamed;

import com.yixia.videomaster.data.drafts.EditInfo;

final class PictureMotionCallback implements PictureMotionListener {

    final PictureEditPagerAdapter owner;

    PictureMotionCallback(PictureEditPagerAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onMotionApplied(EditInfo editData) {
        PictureEditTabFragment.editInfo = editData;
        owner.owner.previewController.onTrimChanged(PictureEditTabFragment.trimIn, PictureEditTabFragment.trimOut, 0, true);
    }
}
