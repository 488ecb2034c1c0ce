/*
 * Replaces the clip at the editing position with the file at path, then reapplies that clip's
 * saved edits. It is the callable behind VideoEditTabFragment.importClipObservable, so the work
 * runs on whichever scheduler subscribes to it, and it returns null as its single result.
 */
package unnamed;

import android.text.TextUtils;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.concurrent.Callable;

final class ImportClipCallable implements Callable {
    final String path;

    ImportClipCallable(String path) {
        this.path = path;
    }

    @Override
    public final Object call() throws Exception {
        int currentClip = VideoEditParam.getPosition();
        EditInfo clipEditInfo = ProjectInfo.getEditInfo(currentClip);
        // When the position has no saved edit info, nothing is deleted or imported.
        if (clipEditInfo != null) {
            VideoEditManager.deleteClip(currentClip, true, null);
            // The new file goes one slot before the old index. At index 0 that is -1, and the
            // clamp keeps any lower value at -1.
            int insertPos = currentClip - 1;
            if (insertPos < -1) {
                insertPos = -1;
            }

            VideoEditManager.importClip(this.path, insertPos, true, null);

            if (!TextUtils.isEmpty(clipEditInfo.getFilterId())) {
                // This one filter id is applied as a video effect with the project's output ratio
                // instead of through changeFilter.
                if ("fishEye surface radio".equals(clipEditInfo.getFilterId())) {
                    VideoEditManager.setVideoEffectParams(currentClip, 0, "fishEye surface radio", ProjectInfo.getVideoOutputRatio());
                } else {
                    VideoEditManager.changeFilter(currentClip, clipEditInfo.getFilterId(), clipEditInfo.getFilterPath(), null);
                }
            }

            if (!TextUtils.isEmpty(clipEditInfo.getTransition())) {
                VideoEditManager.changeTransition(currentClip, clipEditInfo.getTransition(), null);
            }

            // Trim is opened to the full length of the new clip before the shared speed is
            // reapplied.
            VideoEditManager.setTrimIn(currentClip, 0);
            VideoEditManager.setTrimOut(currentClip, VideoEditManager.getClipRealDuration(currentClip));
            VideoEditManager.speedClip(currentClip, VideoEditTabFragment.speed, null);

            VideoEditManager.setClipVolume(currentClip, clipEditInfo.getVolume());
            VideoEditManager.setVideoExtraRotation(currentClip, clipEditInfo.getRotate());
            VideoEditManager.setClipPosOffset(currentClip, clipEditInfo.getPosOffsetX(), clipEditInfo.getPosOffsetY());
        }
        return null;
    }
}
