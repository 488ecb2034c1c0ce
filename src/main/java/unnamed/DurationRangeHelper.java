package unnamed;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;

/**
 * Renders a clip of the project again with its current trim, e.g. the monologue clip after its
 * duration or captions changed, and reports the result.
 */
public class DurationRangeHelper {

    /**
     * An index past the last clip falls back to the last one. The status is 1 when the engine took
     * the clip's range, 0 otherwise; no data means nothing to render (status 0).
     */
    public void render(int type, int clipIndex, int startIndex, int endIndex, VideoEditData data,
                       ClipDurationUtils.OnRenderCallBack callback) {
        int count = VideoEditManager.getClipNumbers();
        int index = Math.max(0, Math.min(clipIndex, count - 1));
        boolean rendered = data != null && count > 0 && VideoEditManager.trimClip(index,
                VideoEditManager.getClipTrimIn(index), VideoEditManager.getClipTrimOut(index), null);
        if (callback != null) {
            callback.onRenderFinished(rendered ? 1 : 0, type);
        }
    }
}
