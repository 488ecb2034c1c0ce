/*
 * Commits the picture edit once the edit callback completes. It pushes the fragment's trim range
 * to every timeline and resets music, then saves rotation, speed, picture motion and trim into the
 * clip's edit info. It then returns the edit data to the host activity and closes it. Every value
 * comes from PictureEditTabFragment's static fields or its instance, so the tab listeners must
 * have set them before onComplete runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

public final class ConfirmEditListener implements EditCallback {

    final PictureEditTabFragment outer;

    public ConfirmEditListener(PictureEditTabFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onComplete() {
        int position = VideoEditParam.getPosition();
        VideoEditManager.deleteAllMusic();

        //  将入点和出点同步到各条时间线
        float scaledTrimIn = PictureEditTabFragment.trimIn * 10.0F;
        float scaledTrimOut = PictureEditTabFragment.trimOut * 10.0F;
        // The timelines get the stored range times ten, so trimIn 1.5 and trimOut 4.0 become 15
        // and 40, while the edit info below keeps the unscaled values.
        SubtitleTimeline.setClipTrim(position, scaledTrimIn, scaledTrimOut);
        VideoTimeline.setClipTrim(position, scaledTrimIn, scaledTrimOut);
        ClipManager.trimClip(position, scaledTrimIn, scaledTrimOut);
        MusicMarkManager.trimMarksToSequence();
        MusicTimeline.setClipTrim(position, scaledTrimIn, scaledTrimOut);
        RecordTimelineManager.trimClip(position, scaledTrimIn, scaledTrimOut);
        String tag = PictureEditTabFragment.TAG;
        StringBuilder sb = new StringBuilder("Trim in: ").append(scaledTrimIn).append(", trim out: ").append(scaledTrimOut).append(", duration: ").append(scaledTrimOut - scaledTrimIn);
        //  重置音乐。标记音乐，音轨
        VideoEditManager.resetMusic();

        //  关闭等待dialog
        outer.confirmDialog.dismiss();
        //  操作保存
        ProjectInfo.getEditInfo(position).setRotate(outer.rotate);
        ProjectInfo.getEditInfo(position).setSpeed(PictureEditTabFragment.speed);

        ProjectInfo.getEditInfo(position).setPictureMotion(PictureEditTabFragment.editInfo.isPictureMotion());
        ProjectInfo.getEditInfo(position).setPictureStartScale(PictureEditTabFragment.editInfo.getPictureStartScale());
        ProjectInfo.getEditInfo(position).setPictureStartOffsetX(PictureEditTabFragment.editInfo.getPictureStartOffsetX());
        ProjectInfo.getEditInfo(position).setPictureStartOffsetY(PictureEditTabFragment.editInfo.getPictureStartOffsetY());
        ProjectInfo.getEditInfo(position).setPictureEndScale(PictureEditTabFragment.editInfo.getPictureEndScale());
        ProjectInfo.getEditInfo(position).setPictureEndOffsetX(PictureEditTabFragment.editInfo.getPictureEndOffsetX());
        ProjectInfo.getEditInfo(position).setPictureEndOffsetY(PictureEditTabFragment.editInfo.getPictureEndOffsetY());

        // Stored trim is only overwritten for a non-empty range; with trimIn and trimOut both 2.0
        // the clip keeps its earlier trim.
        if (PictureEditTabFragment.trimOut > PictureEditTabFragment.trimIn) {
            ProjectInfo.getEditInfo(position).setTrimIn(PictureEditTabFragment.trimIn);
            ProjectInfo.getEditInfo(position).setTrimOut(PictureEditTabFragment.trimOut);
        }
        //  照片和视频
        VideoEditParam.setVideoEditData(PictureEditTabFragment.editData);

        // The edit data goes back to the caller as an extra on the activity's own intent.
        Intent intent = outer.getActivity().getIntent();
        intent.putExtra("EXTRA_MEDIA_EDIT", PictureEditTabFragment.editData);
        outer.getActivity().setResult(Activity.RESULT_CANCELED, intent);

        VideoEditParam.setIsAppointPlay(false);

        //  释放
        VideoEditManager.renderDestroy();

        // With rotate back at -1, a rotate page built later shows the rotation saved in
        // ProjectInfo.
        outer.rotate = -1;
        outer.getActivity().finish();
    }
}
