package unnamed;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.io.IOException;

/**
 * Geometry of the clip being edited inside the project frame: the clip covers the frame, so it
 * can be dragged along the side where it overflows. Offsets are in frame units, the frame spanning
 * -1..1 on each axis as in ClipEditor.computePictureOffsets.
 */
public final class EditFileHelper {
    /** Width / height of the clip as shown, after its rotation. */
    static float clipRatio = 1f;
    /** Width / height of the project frame. */
    static float frameRatio = 1f;

    private EditFileHelper() {
    }

    /**
     * Reads the size of the video or image at path; rotation 1 and 3 (quarter turns) swap width
     * and height.
     */
    public static void prepareClip(String path, float ratio, int rotation) {
        int width = 0;
        int height = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                // not a readable video: the clip keeps the frame's shape
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException e) {
                    // nothing more to free
                }
            }
        }
        if (rotation == 1 || rotation == 3) {
            int swap = width;
            width = height;
            height = swap;
        }
        frameRatio = ratio > 0 ? ratio : 1f;
        clipRatio = width > 0 && height > 0 ? width / (float) height : frameRatio;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Where a rotated clip is worked on: the project's temporary video. */
    public static String getTempPath() {
        return StoragePaths.getTempVideoPath();
    }

    /** Takes the new rotation of the clip at path into its geometry; tempPath is its work file. */
    public static void rotateFile(String path, String tempPath, int rotation) {
        prepareClip(path, ProjectInfo.getFrameRatio(), rotation);
    }

    /** Frame units per screen pixel of a drag on the full-width preview. */
    public static float getTouchScale() {
        return 2f / Math.max(1, ScreenUtils.getScreenWidth());
    }

    /** How far the clip may move sideways: its overflow beyond the frame, 0 if it is narrower. */
    public static float getMaxOffsetX() {
        return Math.max(0f, clipRatio / frameRatio - 1f);
    }

    /** How far the clip may move up or down: its overflow beyond the frame, 0 if it is lower. */
    public static float getMaxOffsetY() {
        return Math.max(0f, frameRatio / clipRatio - 1f);
    }

    /** Records the clip's horizontal offset in its EditInfo and returns it for the engine. */
    public static float getOffsetX(int clipIndex, float offset) {
        EditInfo info = ProjectInfo.getEditInfo(clipIndex);
        if (info != null) {
            info.setPosOffsetX(offset);
        }
        return offset;
    }

    /** Records the clip's vertical offset in its EditInfo and returns it for the engine. */
    public static float getOffsetY(int clipIndex, float offset) {
        EditInfo info = ProjectInfo.getEditInfo(clipIndex);
        if (info != null) {
            info.setPosOffsetY(offset);
        }
        return offset;
    }
}
