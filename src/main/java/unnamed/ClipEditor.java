package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Singleton that applies clip edits through VideoEditManager; most edits run on a new thread and
 * report completion on the main-thread scheduler.
 */
public class ClipEditor implements ClipEditorApi {
    private static final String TAG = ClipEditor.class.getSimpleName();
    private static ClipEditor instance = null;

    // Singleton
    public static ClipEditor getInstance() {
        if (instance == null) {
            instance = new ClipEditor();
        }

        return instance;
    }

    private ClipEditor() {}

    @Override
    public final boolean applyClipOperation(int operationId, int position, int toPosition, int tmpTransIndex, VideoEditData oldData, final EditCallback callback) {
        // Each call starts a fresh thread; the false returned here never reflects the edit's
        // outcome, which arrives only through the callback.
        Observable.fromCallable(new ClipEditor$7(this, operationId, position, toPosition, tmpTransIndex, oldData))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipEditor$1(this, callback));
        return false;
    }

    @Override
    public final boolean importClips(final ArrayList<VideoEditData> videos, final EditCallback callback) {
        Observable.fromCallable(new ClipEditor$9(this, videos))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipEditor$8(this, callback));
        return false;
    }

    @Override
    public final boolean setClipSpeed(final int clipIndex, final float speed, final EditCallback callback) {
        Observable.fromCallable(new ClipEditor$11(this, clipIndex, speed))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipEditor$10(this, callback));
        return false;
    }

    @Override
    public final boolean setClipFilter(int clipIndex, int filterIndex, Context context, final EditCallback callback) {
        Observable.fromCallable(new ClipEditor$2(this, clipIndex, filterIndex, context))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipEditor$12(this, callback));
        return false;
    }

    @Override
    public final boolean setClipTransition(int toPosition, int tmpTransIndex, final EditCallback callback) {
        Observable.fromCallable(new ClipEditor$4(this, toPosition, tmpTransIndex))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipEditor$3(this, callback));
        return false;
    }

    @Override
    public final boolean resetClipTransitions(int index1, int index2, boolean isSetDefault, EditCallback callback) {
        // Runs on the caller's thread. The default resets both transitions to "", entry 0 of
        // getTransitionList; otherwise each index gets back its stored transition.
        if (isSetDefault) {
            VideoEditManager.changeResetTransition(index1, "");
            VideoEditManager.changeResetTransition(index2, "");
        } else {
            VideoEditManager.changeResetTransition(index1, ProjectInfo.getEditInfo(index1).getTransition());
            VideoEditManager.changeResetTransition(index2, ProjectInfo.getEditInfo(index2).getTransition());
        }

        callback.onComplete();
        return true;
    }

    @Override
    public final synchronized boolean trimClip(float start, float end, EditCallback callback) {
        new StringBuilder().append("Start time: ").append(start).append(", end time: ").append(end);

        // Trims the clip at VideoEditParam.getPosition(), not a passed index; synchronized so
        // trims run one at a time, and the callback may be null.
        int clipIndex = VideoEditParam.getPosition();

        boolean success = VideoEditManager.trimClip(clipIndex, start, end, null);

        if (callback != null) {
            callback.onComplete();
        }

        return success;
    }

    @Override
    public final boolean setClipRotation(int clipIndex, int rotateFactor) {
        return VideoEditManager.setVideoExtraRotation(clipIndex, rotateFactor);
    }

    @Override
    public final boolean setClipImageMotion(final int clipIndex, final float startScale, final float startOffsetX, final float startOffsetY, final float endScale, final float endOffsetX, final float endOffsetY, final EditCallback callback) {
        Observable.fromCallable(
                new ClipEditor$6(this, clipIndex, startScale, startOffsetX, startOffsetY, endScale, endOffsetX, endOffsetY))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipEditor$5(this, callback));
        return false;
    }

    /**
     * Entry 0 is always "", so a transition index i above 0 selects supported entry i - 1.
     */
    public static List<String> getTransitionList() {
        List<String> supportedTransitionList = new ArrayList<>();
        VideoEditManager.getSupportedTransitions(supportedTransitionList);
        supportedTransitionList.add(0, "");

        return supportedTransitionList;
    }

    /**
     * Returns {offsetX, offsetY}. With scale 1, a 16:9 frame (1.78) and a 4:3 image (1.33) give
     * {0, 0.33}; a 9:16 frame (0.5625) and a 4:3 image give {-1.37, 0}.
     */
    public static float[] computePictureOffsets(float scale, float rotation, int index) {
        boolean needSwapWidthHeight = false;

        // Rotation values 1 and 3 swap width and height for the ratio comparison.
        if ((rotation == 1.0F) || (rotation == 3.0F)) {
            needSwapWidthHeight = true;
        }

        /* 获得图片的长和宽 */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds into outWidth and outHeight, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(SelectedMediaList.get(index).getCompressedPath(), options);

        float width = options.outWidth;
        float height = options.outHeight;

        float[] offsetRange = new float[2];
        float offsetX;
        float offsetY;

        float projectRatio = ProjectInfo.getFrameRatio();
        float imageRatio = width / height;

        if (needSwapWidthHeight) {
            imageRatio = height / width;
        }

        if (projectRatio > imageRatio) {
            offsetX = scale - 1.0F;
            offsetY = scale * projectRatio / imageRatio - 1.0F;
        } else {
            offsetX = -(scale * imageRatio / projectRatio - 1.0F);
            offsetY = scale - 1.0F;
        }

        offsetRange[0] = offsetX;
        offsetRange[1] = offsetY;

        // Truncated to hundredths, so 1.777 and 1.779 both give 177 and count as the same ratio.
        int projectRatioPercent = (int) (projectRatio * 100.0f);
        int imageRatioPercent = (int) (imageRatio * 100.0f);

        // Same ratio to two decimals: no offset
        if (projectRatioPercent == imageRatioPercent) {
            offsetRange[0] = 0.0F;
            offsetRange[1] = 0.0F;
        }

        return offsetRange;
    }

    /**
     * Returns the first index whose id is contained in filterName; with no match it returns the
     * last index, and with an empty array 0.
     */
    public static int indexOfFilter(Context context, String filterName) {
        String[] filterIds = context.getResources().getStringArray(R.array.edit_filter_id);
        int index = 0;

        for (int i = 0; i < filterIds.length; i++) {
            index = i;

            if (filterName.contains(filterIds[i])) {
                break;
            }
        }

        return index;
    }

    /*
     * Sets the default picture motion of an image clip.
     */
    public static synchronized void applyPictureMotion(Media clip, int clipIndex) {
        // Only image clips (type 0) with existing edit info get motion; exceptions are printed and
        // swallowed, so an import loop keeps going.
        try {
            if (clip.getMediaType() == 0 /* image */) {
                if (ProjectInfo.getEditInfo(clipIndex) == null) return;

                float rotate = 0.0F;
                float scale = 1.0F;
                float defaultStartScale = 1.0F;
                float defaultEndScale = 1.0F;

                // Both use scale 1 and rotation 0, so start and end offsets hold the same values.
                float[] startOffset = computePictureOffsets(scale, rotate, clipIndex);
                float[] endOffset = computePictureOffsets(scale, rotate, clipIndex);

                // With scale 1 one component is always 0, so equality means the picture has no
                // room to pan; it then starts at 1.5 and zooms to 1.
                if (startOffset[0] == startOffset[1]) {
                    defaultStartScale = defaultEndScale + 0.5F;
                }

                // Start and end take opposite signs so the picture moves from one side to the
                // other.
                float defaultStartOffsetX = -startOffset[0];
                float defaultStartOffsetY = startOffset[1];

                float defaultEndOffsetX = endOffset[0];
                float defaultEndOffsetY = -endOffset[1];

                /* Cache it */
                ProjectInfo.getEditInfo(clipIndex).setPictureMotion(true);
                ProjectInfo.getEditInfo(clipIndex).setPictureStartScale(defaultStartScale);
                ProjectInfo.getEditInfo(clipIndex).setPictureStartOffsetX(defaultStartOffsetX);
                ProjectInfo.getEditInfo(clipIndex).setPictureStartOffsetY(defaultStartOffsetY);

                ProjectInfo.getEditInfo(clipIndex).setPictureEndScale(defaultEndScale);
                ProjectInfo.getEditInfo(clipIndex).setPictureEndOffsetX(defaultEndOffsetX);
                ProjectInfo.getEditInfo(clipIndex).setPictureEndOffsetY(defaultEndOffsetY);

                // Last argument 0 sets the start values and 1 the end values, matching the cached
                // fields.
                VideoEditManager.setImageMotionParams(clipIndex, defaultStartScale, defaultStartOffsetX, defaultStartOffsetY, 0);
                VideoEditManager.setImageMotionParams(clipIndex, defaultEndScale, defaultEndOffsetX, defaultEndOffsetY, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
