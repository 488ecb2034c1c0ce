package unnamed;

import android.text.TextUtils;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

final class ClipEditor$7 implements Callable {
    final ClipEditor editor;
    final VideoEditData val$oldData;
    final int val$operationId, val$position, val$toPosition, val$tmpTransIndex;

    ClipEditor$7(ClipEditor clipeditor, int operationId, int position, int toPosition, int tmpTransIndex, VideoEditData videoeditdata) {
        this.editor = clipeditor;
        this.val$operationId = operationId;
        this.val$position = position;
        this.val$toPosition = toPosition;
        this.val$tmpTransIndex = tmpTransIndex;
        this.val$oldData = videoeditdata;
    }

    @Override
    public final Object call() {
        boolean result;
        // 1 duplicates, 2 deletes, 3 moves; any other id returns false and leaves the timeline
        // untouched.
        switch (val$operationId) {
        default:
            return false;

        case 2: /* delete */
            List<Clip> allClip = MusicTimeline.getClips();
            // The clip's background music is deleted first, and only for a position inside the
            // timeline's clip list.
            if (allClip != null && val$position >= 0 && val$position < allClip.size()) {
                Clip clip = MusicTimeline.getClip(val$position);
                if (clip != null) {
                    Set<Mark> markList = clip.markList;
                    if (markList != null) {
                        for (Mark mark : markList) {
                            VideoEditManager.deleteBGMusic(((MusicMark)mark).getMusicId());
                        }
                    }
                }
            }

            result = VideoEditManager.deleteClip(val$position, null);
            // After a delete, the clip before the gap gets its stored transition again; position 0
            // has none.
            if (val$position > 0)
                VideoEditManager.changeTransition(val$position - 1, ProjectInfo.getEditInfo(val$position - 1).getTransition(), null);
            return result;

        case 1: /* duplicate */
            result = VideoEditManager.duplicateClip(val$position, null);

            // When duplicating fails nothing else is copied; otherwise the copy at position + 1
            // takes the source's settings.
            if (!result) return result;

            EditInfo editInfo = ProjectInfo.getEditInfo(val$position);
            if (editInfo == null) return false;

            // Both the source and its copy get the source's transition.
            VideoEditManager.changeTransition(val$position, editInfo.getTransition(), null);
            VideoEditManager.changeTransition(val$position + 1, editInfo.getTransition(), null);

            String filtername = editInfo.getFilterId();

            if (!TextUtils.isEmpty(filtername)) {
                if (filtername.endsWith("lut") || filtername.endsWith("vignette")) {
                    VideoEditManager.changeFilter(val$position + 1, filtername, StoragePaths.getDataDirPath() + "/filter/", null);
                } else {
                    VideoEditManager.changeFilter(val$position + 1, filtername, "", null);

                    if (filtername.equals("fishEye")) {
                        VideoEditManager.setVideoEffectParams(val$position + 1, 0, "fishEye surface radio", ProjectInfo.getVideoOutputRatio());
                    }
                }
            }

            VideoEditManager.setClipFitMode(val$position + 1, 1);
            VideoEditManager.setVideoExtraRotation(val$position + 1, editInfo.getRotate());
            VideoEditManager.speedClip(val$position + 1, editInfo.getSpeed(), null);
            // Both offset components (0 and 1) are copied from the source clip.
            VideoEditManager.setClipPosOffset(val$position + 1, VideoEditManager.getClipPosOffset(val$position, 0), VideoEditManager.getClipPosOffset(val$position, 1));

            // Picture motion is copied only for image clips.
            if (SelectedMediaList.get(val$position).getMediaType() == 0 /* image */) {
                EditInfo editInfo1 = ProjectInfo.getEditInfo(val$position);
                VideoEditManager.setImageMotionParams(val$position + 1, editInfo1.getPictureStartScale(), editInfo1.getPictureStartOffsetX(), editInfo1.getPictureStartOffsetY(), 0);
                VideoEditManager.setImageMotionParams(val$position + 1, editInfo1.getPictureEndScale(), editInfo1.getPictureEndOffsetX(), editInfo1.getPictureEndOffsetY(), 1);
            }


            return result;

        case 3: /* move */
            // Playback is paused before the move.
            VideoEditManager.pause();
            result = VideoEditManager.moveClip(val$position, val$toPosition, null);
            if (result) {
                List<String> transitionList = ClipEditor.getTransitionList();
                // The moved clip keeps its old transition; the clip before its new place gets
                // tmpTransIndex unless that is -1 or the clip moved to 0.
                VideoEditManager.changeTransition(val$toPosition, val$oldData.transition, null);
                if (val$toPosition > 0 && val$tmpTransIndex != -1)
                    VideoEditManager.changeTransition(val$toPosition - 1, (String)transitionList.get(val$tmpTransIndex), null);
            }

            { /* Refresh music trim in / trim out */
                // Music marks are sent again after every move, even a failed one; a start of 150
                // becomes a sequence-in of 15.0.
                for (Mark mark : MusicMarkManager.getMarks()) {
                    MusicMark musicMark = (MusicMark)mark;
                    VideoEditManager.changeBGMusicSequenceIn(musicMark.getMusicId(), musicMark.getStart() / 10F);
                    VideoEditManager.changeBGMusicTrimIn(musicMark.getMusicId(), musicMark.getTrimIn());
                    VideoEditManager.changeBGMusicTrimOut(musicMark.getMusicId(), musicMark.getTrimOut());
                    VideoEditManager.setBGMusicFadeInOut(musicMark.getMusicId(), true, musicMark.getFadeInTime(), musicMark.getFadeOutTime());
                }
            }

            { /* Music line */
                // Marks from MusicTimeline get sequence-in and fades again, but no trims.
                for (Mark mark : MusicTimeline.getMarks()) {
                    MusicMark musicMark = (MusicMark)mark;
                    VideoEditManager.changeBGMusicSequenceIn(musicMark.getMusicId(), musicMark.getStart() / 10F);
                    VideoEditManager.setBGMusicFadeInOut(musicMark.getMusicId(), true, musicMark.getFadeInTime(), musicMark.getFadeOutTime());
                }
            }

            return result;
        }
    }
}
