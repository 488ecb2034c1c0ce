package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

/**
 * Commits the edit for the current position to every timeline and to ProjectInfo, then closes the
 * screen.
 */
public final class ConfirmEditListener implements EditCallback {

    final VideoEditTabFragment2 outer;

    public ConfirmEditListener(VideoEditTabFragment2 fragment) {
        outer = fragment;
    }

    @Override
    public final void onComplete() {
        int position = VideoEditParam.getPosition();
        VideoEditManager.deleteAllMusic();

        //  将入点和出点同步到各条时间线
        float scaledTrimIn = VideoEditTabFragment2.trimIn * 10.0F;
        float scaledTrimOut = VideoEditTabFragment2.trimOut * 10.0F;
        SubtitleTimeline.setClipTrim(position, scaledTrimIn, scaledTrimOut);
        VideoTimeline.setClipTrim(position, scaledTrimIn, scaledTrimOut);
        ClipManager.trimClip(position, scaledTrimIn, scaledTrimOut);
        MusicMarkManager.trimMarksToSequence();
        MusicTimeline.setClipTrim(position, scaledTrimIn, scaledTrimOut);
        RecordTimelineManager.trimClip(position, scaledTrimIn, scaledTrimOut);
        String tag = VideoEditTabFragment2.TAG;
        StringBuilder sb = new StringBuilder("Trim in: ").append(scaledTrimIn).append(", trim out: ").append(scaledTrimOut).append(", duration: ").append(scaledTrimOut - scaledTrimIn);
        //  重置音乐。标记音乐，音轨
        VideoEditManager.resetMusic();

        //  关闭等待dialog
        outer.confirmDialog.dismiss();
        //  操作保存
        ProjectInfo.getEditInfo(position).setRotate(outer.rotate);
        ProjectInfo.getEditInfo(position).setSpeed(VideoEditTabFragment2.speed);

        ProjectInfo.getEditInfo(position).setPictureMotion(VideoEditTabFragment2.editInfo.isPictureMotion());
        ProjectInfo.getEditInfo(position).setPictureStartScale(VideoEditTabFragment2.editInfo.getPictureStartScale());
        ProjectInfo.getEditInfo(position).setPictureStartOffsetX(VideoEditTabFragment2.editInfo.getPictureStartOffsetX());
        ProjectInfo.getEditInfo(position).setPictureStartOffsetY(VideoEditTabFragment2.editInfo.getPictureStartOffsetY());
        ProjectInfo.getEditInfo(position).setPictureEndScale(VideoEditTabFragment2.editInfo.getPictureEndScale());
        ProjectInfo.getEditInfo(position).setPictureEndOffsetX(VideoEditTabFragment2.editInfo.getPictureEndOffsetX());
        ProjectInfo.getEditInfo(position).setPictureEndOffsetY(VideoEditTabFragment2.editInfo.getPictureEndOffsetY());

        // Trim is saved unscaled, and only when out is greater than in. An equal or reversed range
        // leaves the stored trim unchanged.
        if (VideoEditTabFragment2.trimOut > VideoEditTabFragment2.trimIn) {
            ProjectInfo.getEditInfo(position).setTrimIn(VideoEditTabFragment2.trimIn);
            ProjectInfo.getEditInfo(position).setTrimOut(VideoEditTabFragment2.trimOut);
        }
        //  照片和视频
        VideoEditParam.setVideoEditData(VideoEditTabFragment2.editData);

        Intent intent = outer.getActivity().getIntent();
        intent.putExtra("EXTRA_MEDIA_EDIT", VideoEditTabFragment2.editData);
        // The edited data travels in EXTRA_MEDIA_EDIT under RESULT_CANCELED, so the caller must
        // read the extra rather than test for RESULT_OK.
        outer.getActivity().setResult(Activity.RESULT_CANCELED, intent);

        VideoEditParam.setIsAppointPlay(false);

        //  释放
        VideoEditManager.renderDestroy();

        // Back to -1 so the next session starts from the saved rotation.
        outer.rotate = -1;
        outer.getActivity().finish();
    }
}
