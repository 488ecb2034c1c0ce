/*
 * Commits the cut page once its save completes. It applies the trim to every timeline, stores the
 * rotation and trim in the clip's EditInfo, returns the current media to the activity in the
 * result intent, and closes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;

public final class SaveTrimCallback implements ResultCallback {
    final VideoEditTabFragment outer;
    final int position;
    final EditInfo info;

    public SaveTrimCallback(VideoEditTabFragment outer, int position, EditInfo info) {
        super();
        this.outer = outer;
        this.position = position;
        this.info = info;
    }

    @Override
    public final void onComplete() {

        VideoEditManager.deleteAllMusic();

        // Dividing the shared trim by speed and multiplying by 10 gives the values sent to every
        // timeline; for example, trimStart 4 at speed 2 gives 20.
        float startSeconds = VideoEditTabFragment.trimStart / VideoEditTabFragment.speed * 10;
        float endSeconds = VideoEditTabFragment.trimEnd / VideoEditTabFragment.speed * 10;
        SubtitleTimeline.setClipTrim(position, startSeconds, endSeconds);
        VideoTimeline.setClipTrim(position, startSeconds, endSeconds);
        ClipManager.trimClip(position, startSeconds, endSeconds);
        MusicMarkManager.trimMarksToSequence();
        MusicTimeline.setClipTrim(position, startSeconds, endSeconds);

        RecordTimelineManager.trimClip(position, startSeconds, endSeconds);

        new StringBuilder("Trim in: ").append(startSeconds).append(", trim out: ").append(endSeconds)
                .append(", duration: ").append(endSeconds - startSeconds);

        VideoEditManager.resetMusic();
        // Rotation is read here, before resetRotation below sets it back to -1.
        info.setRotate(outer.rotation);
        // An empty or inverted range leaves the saved trim in and out untouched.
        if (VideoEditTabFragment.trimEnd > VideoEditTabFragment.trimStart) {
            info.setTrimIn(VideoEditTabFragment.trimStart / VideoEditTabFragment.speed);
            info.setTrimOut(VideoEditTabFragment.trimEnd / VideoEditTabFragment.speed);
        }

        VideoEditParam.setVideoEditData(VideoEditTabFragment.currentMedia);
        Intent intent = outer.getActivity().getIntent();
        intent.putExtra("EXTRA_MEDIA_EDIT", VideoEditTabFragment.currentMedia);
        // The media goes back under EXTRA_MEDIA_EDIT with result code RESULT_CANCELED.
        outer.getActivity().setResult(Activity.RESULT_CANCELED, intent);
        VideoEditParam.setIsAppointPlay(false);
        // The renderer is destroyed and the rotation reset before the activity finishes.
        VideoEditManager.renderDestroy();
        VideoEditTabFragment.resetRotation(outer);
        outer.getActivity().finish();
    }
}
