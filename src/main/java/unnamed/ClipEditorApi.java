/*
 * Declares the clip edits as boolean-returning calls that mostly report through an EditCallback;
 * setClipRotation alone takes no callback.
 */
package unnamed;

import android.content.Context;

import com.yixia.videomaster.data.VideoEditData;

import java.util.ArrayList;

/**
 * The clip edits that the editing screens ask for; ClipEditor carries them out on the engine.
 */
public interface ClipEditorApi {

    /**
     * One entry point for edits chosen by operationId; it is given both position and toPosition,
     * plus the clip's earlier VideoEditData.
     */
    boolean applyClipOperation(int operationId, int position, int toPosition, int tmpTransIndex, VideoEditData oldData, EditCallback callback);

    boolean importClips(ArrayList<VideoEditData> videos, EditCallback callback);

    boolean setClipSpeed(int clipIndex, float speed, EditCallback callback);

    boolean setClipFilter(int clipIndex, int filterIndex, Context context, EditCallback callback);

    boolean setClipTransition(int toPosition, int tmpTransIndex, EditCallback callback);

    boolean resetClipTransitions(int index1, int index2, boolean isSetDefault, EditCallback callback);

    /**
     * Takes only a start and end, with no clip index, unlike the per-clip setters.
     */
    boolean trimClip(float start, float end, EditCallback callback);

    boolean setClipRotation(int clipIndex, int rotateFactor);

    /**
     * Start and end states come as separate scale and x, y offset triples.
     */
    boolean setClipImageMotion(int clipIndex, float startScale, float startOffsetX, float startOffsetY, float endScale, float endOffsetX, float endOffsetY, EditCallback callback);
}
