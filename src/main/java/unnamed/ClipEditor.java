/*
 * Drives clip-level edits on the VideoEditManager engine and keeps the ProjectInfo edit records in
 * step with them. Most editing methods wrap their work in a Callable task that runs on a new
 * thread. Each task hands its Boolean to a matching Done action observed on MainThreadScheduler,
 * and that action only calls the EditCallback. Those methods return false at once, so the outcome
 * reaches the caller only through the callback. resetClipTransitions, trimClip and setClipRotation
 * call the engine directly instead. All shared state lives outside the class, in ProjectInfo,
 * SelectedMediaList, the music timelines and the engine, and is addressed by clip index, so
 * indexes must match the engine's current clip order.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

/**
 * One instance is shared through getInstance; the nested tasks receive it only as a constructor
 * argument and never read it.
 */
public class ClipEditor implements ClipEditorApi {
    private static final String TAG = ClipEditor.class.getSimpleName();
    /**
     * Created lazily by getInstance and never cleared by this class.
     */
    private static ClipEditor instance = null;

    // Singleton
    public static ClipEditor getInstance() {
        if (instance == null) {
            instance = new ClipEditor();
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ClipEditor() {}

    @Override
    public final boolean applyClipOperation(int operationId, int position, int toPosition, int tmpTransIndex, VideoEditData oldData, final EditCallback callback) {
        // operationId selects the edit inside ClipOperationTask: 1 duplicates, 2 deletes, 3 moves
        // position to toPosition, and any other id yields false. subscribeOn puts the task on a
        // fresh thread, while observeOn delivers its Boolean to ClipOperationDone through
        // MainThreadScheduler.
        Observable.fromCallable(new ClipOperationTask(this, operationId, position, toPosition, tmpTransIndex, oldData))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipOperationDone(this, callback));
        // Returned before the task has run, so it never reflects the edit's outcome; the same
        // holds for the other asynchronous methods.
        return false;
    }

    @Override
    public final boolean importClips(final ArrayList<VideoEditData> videos, final EditCallback callback) {
        // The videos list is read later on the worker thread, so the caller should leave it
        // unchanged until the callback fires.
        Observable.fromCallable(new ImportClipsTask(this, videos))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ImportClipsDone(this, callback));
        return false;
    }

    @Override
    public final boolean setClipSpeed(final int clipIndex, final float speed, final EditCallback callback) {
        Observable.fromCallable(new ClipSpeedTask(this, clipIndex, speed))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipSpeedDone(this, callback));
        return false;
    }

    @Override
    public final boolean setClipFilter(int clipIndex, int filterIndex, Context context, final EditCallback callback) {
        // filterIndex is used as an index into R.array.edit_filter_id, so it must be within that
        // array. The context is used on the worker thread only to read that resource.
        Observable.fromCallable(new ClipFilterTask(this, clipIndex, filterIndex, context))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipFilterDone(this, callback));
        return false;
    }

    @Override
    public final boolean setClipTransition(int toPosition, int tmpTransIndex, final EditCallback callback) {
        // tmpTransIndex is an index into getTransitionList, where 0 selects the empty string
        // inserted ahead of the engine's names.
        Observable.fromCallable(new ClipTransitionTask(this, toPosition, tmpTransIndex))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ClipTransitionDone(this, callback));
        return false;
    }

    @Override
    public final boolean resetClipTransitions(int index1, int index2, boolean isSetDefault, EditCallback callback) {
        // Runs synchronously on the calling thread. With isSetDefault, both indexes get the empty
        // transition name. Otherwise each index gets the name stored in its EditInfo, which must
        // exist for both.
        if (isSetDefault) {
            VideoEditManager.changeResetTransition(index1, "");
            VideoEditManager.changeResetTransition(index2, "");
        } else {
            VideoEditManager.changeResetTransition(index1, ProjectInfo.getEditInfo(index1).getTransition());
            VideoEditManager.changeResetTransition(index2, ProjectInfo.getEditInfo(index2).getTransition());
        }

        // The callback is invoked without a null check, so callers must pass one here.
        callback.onComplete();
        return true;
    }

    @Override
    public final synchronized boolean trimClip(float start, float end, EditCallback callback) {
        new StringBuilder().append("Start time: ").append(start).append(", end time: ").append(end);

        // The clip to trim comes from VideoEditParam's current position, not from a parameter. The
        // method is synchronized on the shared instance, so concurrent trimClip calls run one at a
        // time.
        int clipIndex = VideoEditParam.getPosition();

        boolean success = VideoEditManager.trimClip(clipIndex, start, end, null);

        // Unlike resetClipTransitions, a null callback is allowed here. When present, it is called
        // whether or not the trim succeeded.
        if (callback != null) {
            callback.onComplete();
        }

        return success;
    }

    @Override
    public final boolean setClipRotation(int clipIndex, int rotateFactor) {
        // Synchronous pass-through with no callback; rotateFactor is forwarded unchanged.
        return VideoEditManager.setVideoExtraRotation(clipIndex, rotateFactor);
    }

    @Override
    public final boolean setClipImageMotion(final int clipIndex, final float startScale, final float startOffsetX, final float startOffsetY, final float endScale, final float endOffsetX, final float endOffsetY, final EditCallback callback) {
        // ImageMotionTask applies the start values with flag 0 and the end values with flag 1.
        // Unlike applyPictureMotion, nothing is written to ProjectInfo.
        Observable.fromCallable(
                new ImageMotionTask(this, clipIndex, startScale, startOffsetX, startOffsetY, endScale, endOffsetX, endOffsetY))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ImageMotionDone(this, callback));
        return false;
    }

    /**
     * Builds a fresh list on each call: the engine fills it, then an empty name is inserted at
     * index 0, which shifts every engine name up by one. For example, with engine names [a, b],
     * index 2 selects b. This is the index space that tmpTransIndex uses in the move and
     * transition tasks.
     */
    public static List<String> getTransitionList() {
        List<String> supportedTransitionList = new ArrayList<>();
        VideoEditManager.getSupportedTransitions(supportedTransitionList);
        supportedTransitionList.add(0, "");

        return supportedTransitionList;
    }

    /**
     * Returns {offsetX, offsetY} for an image clip shown at the given scale in a frame of
     * ProjectInfo's ratio. Only the bounds of the compressed file at this SelectedMediaList index
     * are decoded, so no pixels are loaded. A rotation of 1 or 3 swaps width and height before the
     * ratio is taken.
     */
    public static float[] computePictureOffsets(float scale, float rotation, int index) {
        boolean needSwapWidthHeight = false;

        if ((rotation == 1.0F) || (rotation == 3.0F)) {
            needSwapWidthHeight = true;
        }

        /* 获得图片的长和宽 */
        BitmapFactory.Options options = new BitmapFactory.Options();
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

        // The extra offset goes to the axis along which the image overflows the frame. Example
        // with scale 1, project 1.78 and a 4:3 image (1.33): offsetX is 0 and offsetY is 1.78/1.33
        // - 1 ≈ 0.33. An image of ratio 2.0 against 1.78 takes the else branch instead: offsetX is
        // -(2.0/1.78 - 1) ≈ -0.12 and offsetY is 0.
        if (projectRatio > imageRatio) {
            offsetX = scale - 1.0F;
            offsetY = scale * projectRatio / imageRatio - 1.0F;
        } else {
            offsetX = -(scale * imageRatio / projectRatio - 1.0F);
            offsetY = scale - 1.0F;
        }

        offsetRange[0] = offsetX;
        offsetRange[1] = offsetY;

        // Ratios are truncated to hundredths, not rounded. For example, 1.778 and 1.771 both give
        // 177 and count as equal.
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
     * Returns the first index whose id is a substring of filterName. If none matches, the loop
     * ends on the last index, so the last filter is returned; an empty array gives 0. filterName
     * must not be null.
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
        // Static and synchronized on the class. Only media type 0 is handled, and only when
        // ProjectInfo has an EditInfo for clipIndex. Any exception is printed and swallowed, which
        // leaves whatever was already set in place.
        try {
            if (clip.getMediaType() == 0 /* image */) {
                if (ProjectInfo.getEditInfo(clipIndex) == null) return;

                float rotate = 0.0F;
                float scale = 1.0F;
                float defaultStartScale = 1.0F;
                float defaultEndScale = 1.0F;

                // Both calls use identical arguments, so the two arrays hold equal values; start
                // and end differ only through the sign flips below.
                float[] startOffset = computePictureOffsets(scale, rotate, clipIndex);
                float[] endOffset = computePictureOffsets(scale, rotate, clipIndex);

                // Equal X and Y offsets, such as the {0, 0} returned when the ratios match, mean
                // there is no pan. In that case the scale runs from 1.5 at the start to 1.0 at the
                // end instead. With project 1.78 and image 1.33 the offsets are {0, 0.33}: the
                // scale stays 1 and Y runs from 0.33 to -0.33.
                if (startOffset[0] == startOffset[1]) {
                    defaultStartScale = defaultEndScale + 0.5F;
                }

                // The start is (-x, y) and the end is (x, -y), so each axis moves to its mirrored
                // value.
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

                // The last argument selects the keyframe: 0 for start and 1 for end, the same as
                // in ImageMotionTask.
                VideoEditManager.setImageMotionParams(clipIndex, defaultStartScale, defaultStartOffsetX, defaultStartOffsetY, 0);
                VideoEditManager.setImageMotionParams(clipIndex, defaultEndScale, defaultEndOffsetX, defaultEndOffsetY, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one clip operation's arguments until call runs on the worker thread, and returns a
     * Boolean.
     */
    static final class ClipOperationTask implements Callable {
        final ClipEditor editor;
        final VideoEditData oldData;
        final int operationId, position, toPosition, tmpTransIndex;

        ClipOperationTask(ClipEditor editor, int operationId, int position, int toPosition, int tmpTransIndex, VideoEditData oldData) {
            this.editor = editor;
            this.operationId = operationId;
            this.position = position;
            this.toPosition = toPosition;
            this.tmpTransIndex = tmpTransIndex;
            this.oldData = oldData;
        }

        @Override
        public final Object call() {
            boolean result;
            switch (operationId) {
            // Although it comes first, default applies only to ids other than 1, 2 and 3.
            default:
                return false;

            case 2: /* delete */
                // Before the clip is removed, each background music mark attached to it on
                // MusicTimeline is deleted from the engine. The bounds check skips this step for
                // an invalid position, but deleteClip still runs.
                List<Clip> allClip = MusicTimeline.getClips();
                if (allClip != null && position >= 0 && position < allClip.size()) {
                    Clip clip = MusicTimeline.getClip(position);
                    if (clip != null) {
                        Set<Mark> markList = clip.markList;
                        if (markList != null) {
                            for (Mark mark : markList) {
                                VideoEditManager.deleteBGMusic(((MusicMark)mark).getMusicId());
                            }
                        }
                    }
                }

                result = VideoEditManager.deleteClip(position, null);
                // After the deletion, the clip before position gets its stored transition
                // re-applied; ProjectInfo must still hold an EditInfo at position - 1.
                if (position > 0)
                    VideoEditManager.changeTransition(position - 1, ProjectInfo.getEditInfo(position - 1).getTransition(), null);
                return result;

            case 1: /* duplicate */
                result = VideoEditManager.duplicateClip(position, null);

                // A failed duplicate stops here with false. A missing EditInfo also returns false,
                // even though the engine copy was already made.
                if (!result) return result;

                EditInfo editInfo = ProjectInfo.getEditInfo(position);
                if (editInfo == null) return false;

                // The source's transition is set both on the source and on the copy at position +
                // 1.
                VideoEditManager.changeTransition(position, editInfo.getTransition(), null);
                VideoEditManager.changeTransition(position + 1, editInfo.getTransition(), null);

                String filtername = editInfo.getFilterId();

                if (!TextUtils.isEmpty(filtername)) {
                    // Same filter rule as ClipFilterTask, applied to the copy.
                    if (filtername.endsWith("lut") || filtername.endsWith("vignette")) {
                        VideoEditManager.changeFilter(position + 1, filtername, StoragePaths.getDataDirPath() + "/filter/", null);
                    } else {
                        VideoEditManager.changeFilter(position + 1, filtername, "", null);

                        if (filtername.equals("fishEye")) {
                            VideoEditManager.setVideoEffectParams(position + 1, 0, "fishEye surface radio", ProjectInfo.getVideoOutputRatio());
                        }
                    }
                }

                // The copy at position + 1 receives fit mode 1, the source's rotation and speed
                // from EditInfo, and both position offsets (axes 0 and 1) read from the source
                // clip in the engine.
                VideoEditManager.setClipFitMode(position + 1, 1);
                VideoEditManager.setVideoExtraRotation(position + 1, editInfo.getRotate());
                VideoEditManager.speedClip(position + 1, editInfo.getSpeed(), null);
                VideoEditManager.setClipPosOffset(position + 1, VideoEditManager.getClipPosOffset(position, 0), VideoEditManager.getClipPosOffset(position, 1));

                // For an image source, the picture motion comes from the values applyPictureMotion
                // cached in EditInfo.
                if (SelectedMediaList.get(position).getMediaType() == 0 /* image */) {
                    EditInfo sourceInfo = ProjectInfo.getEditInfo(position);
                    VideoEditManager.setImageMotionParams(position + 1, sourceInfo.getPictureStartScale(), sourceInfo.getPictureStartOffsetX(), sourceInfo.getPictureStartOffsetY(), 0);
                    VideoEditManager.setImageMotionParams(position + 1, sourceInfo.getPictureEndScale(), sourceInfo.getPictureEndOffsetX(), sourceInfo.getPictureEndOffsetY(), 1);
                }


                return result;

            case 3: /* move */
                VideoEditManager.pause();
                result = VideoEditManager.moveClip(position, toPosition, null);
                if (result) {
                    List<String> transitionList = ClipEditor.getTransitionList();
                    // The moved clip takes oldData.transition. If it is not the first clip and
                    // tmpTransIndex is not -1, the clip before it gets the name at tmpTransIndex
                    // in getTransitionList.
                    VideoEditManager.changeTransition(toPosition, oldData.transition, null);
                    if (toPosition > 0 && tmpTransIndex != -1)
                        VideoEditManager.changeTransition(toPosition - 1, transitionList.get(tmpTransIndex), null);
                }

                { /* Refresh music trim in / trim out */
                    // This loop and the next run whether or not the move succeeded. Each pushes
                    // every music mark's sequence-in as its start divided by 10, so a start of 25
                    // becomes 2.5.
                    for (Mark mark : MusicMarkManager.getMarks()) {
                        MusicMark musicMark = (MusicMark)mark;
                        VideoEditManager.changeBGMusicSequenceIn(musicMark.getMusicId(), musicMark.getStart() / 10F);
                        VideoEditManager.changeBGMusicTrimIn(musicMark.getMusicId(), musicMark.getTrimIn());
                        VideoEditManager.changeBGMusicTrimOut(musicMark.getMusicId(), musicMark.getTrimOut());
                        VideoEditManager.setBGMusicFadeInOut(musicMark.getMusicId(), true, musicMark.getFadeInTime(), musicMark.getFadeOutTime());
                    }
                }

                { /* Music line */
                    // Marks on MusicTimeline get only sequence-in and fades, not trim in and trim
                    // out.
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

    /**
     * Receives the task's Boolean through MainThreadScheduler. The value is read but ignored, so
     * onComplete fires for success and failure alike, and nothing happens when callback is null.
     */
    static final class ClipOperationDone implements RxAction {
        final ClipEditor editor;
        final EditCallback callback;

        ClipOperationDone(ClipEditor editor, EditCallback callback) {
            this.editor = editor;
            this.callback = callback;
        }

        @Override
        public final void call(Object value) {
            Boolean result = (Boolean) value;
            if (callback != null) {
                result.booleanValue();
                callback.onComplete();
            }
        }
    }

    static final class ImportClipsTask implements Callable {
        final ClipEditor editor;
        final ArrayList videos;

        ImportClipsTask(ClipEditor editor, ArrayList videos) {
            this.editor = editor;
            this.videos = videos;
        }

        @Override
        public final Object call() {
            // The engine's current last clip has its stored transition cleared before the new
            // clips are added. With 3 clips, lastClipIndex is 2: the first video passes 2 to
            // importClip and 3 to applyPictureMotion, and the second passes 3 and 4.
            int lastClipIndex = VideoEditManager.getClipNumbers() - 1;
            ProjectInfo.getEditInfo(lastClipIndex).setTransition("");
            boolean imported = true;

            for (int i = 0; i < videos.size(); i++) {
                VideoEditData video = (VideoEditData)videos.get(i);
                String clipPath;
                // Images (type 0) are imported from their compressed path; other media use their
                // original path.
                if (video.media.getMediaType() == 0)
                    clipPath = video.media.getCompressedPath();
                else
                    clipPath = video.media.getPath();

                // Each import overwrites imported, so only the last result is returned; an empty list
                // returns true.
                imported = VideoEditManager.importClip(clipPath, lastClipIndex + i, null);
                // applyPictureMotion does nothing for non-image media, so it is called for every
                // item.
                ClipEditor.applyPictureMotion(video.media, 1 + (lastClipIndex + i));
            }

            return Boolean.valueOf(imported);
        }
    }

    /**
     * Same behaviour as ClipOperationDone, here for the import result.
     */
    static final class ImportClipsDone implements RxAction {
        final ClipEditor editor;
        final EditCallback callback;

        ImportClipsDone(ClipEditor editor, EditCallback callback) {
            this.editor = editor;
            this.callback = callback;
        }

        @Override
        public final void call(Object value) {
            Boolean result = (Boolean) value;
            if (callback != null) {
                result.booleanValue();
                callback.onComplete();
            }
        }
    }

    /**
     * Carries a clip index and speed to VideoEditManager.speedClip on the worker thread.
     */
    static final class ClipSpeedTask implements Callable {
        final ClipEditor editor;
        final int clipIndex;
        final float speed;

        ClipSpeedTask(ClipEditor editor, int clipIndex, float speed) {
            this.editor = editor;
            this.clipIndex = clipIndex;
            this.speed = speed;
        }

        @Override
        public final Object call() {
            // The Boolean from speedClip goes to ClipSpeedDone, which does not act on its value.
            return VideoEditManager.speedClip(clipIndex, speed, null);
        }
    }

    /**
     * Same behaviour as ClipOperationDone, here for the speed result.
     */
    static final class ClipSpeedDone implements RxAction {
        final ClipEditor editor;
        final EditCallback callback;

        ClipSpeedDone(ClipEditor editor, EditCallback callback) {
            this.editor = editor;
            this.callback = callback;
        }

        @Override
        public final void call(Object value) {
            Boolean result = (Boolean) value;
            if (callback != null) {
                result.booleanValue();
                callback.onComplete();
            }
        }
    }

    static final class ClipFilterTask implements Callable {
        final ClipEditor editor;
        final Context context;
        final int clipIndex, filterIndex;

        ClipFilterTask(ClipEditor editor, int clipIndex, int filterIndex, Context context) {
            this.editor = editor;
            this.clipIndex = clipIndex;
            this.filterIndex = filterIndex;
            this.context = context;
        }

        @Override
        public final Object call() {
            String filters[] = context.getResources().getStringArray(R.array.edit_filter_id);
            String filter = filters[filterIndex];

            // Ids ending in lut or vignette load their resources from the filter folder under the
            // data directory. Other ids get an empty path, and fishEye also receives the project's
            // output ratio as its surface parameter.
            if (filter.endsWith("lut") || filter.endsWith("vignette"))
                VideoEditManager.changeFilter(clipIndex, filter, StoragePaths.getDataDirPath() + "/filter/", null);
            else {
                VideoEditManager.changeFilter(clipIndex, filter, "", null);
                if (filter.equals("fishEye"))
                    VideoEditManager.setVideoEffectParams(clipIndex, 0, "fishEye surface radio", ProjectInfo.getVideoOutputRatio());
            }
            // Always false, whatever changeFilter returned; ClipFilterDone does not act on the
            // value.
            return Boolean.valueOf(false);
        }
    }

    /**
     * Same behaviour as ClipOperationDone, here for the filter task's constant false.
     */
    static final class ClipFilterDone implements RxAction {
        final ClipEditor editor;
        final EditCallback callback;

        ClipFilterDone(ClipEditor editor, EditCallback callback) {
            this.editor = editor;
            this.callback = callback;
        }

        @Override
        public final void call(Object value) {
            Boolean result = (Boolean) value;
            if (callback != null) {
                result.booleanValue();
                callback.onComplete();
            }
        }
    }

    static final class ClipTransitionTask implements Callable {
        final ClipEditor editor;
        final int tmpTransIndex, toPosition;

        ClipTransitionTask(ClipEditor editor, int toPosition, int tmpTransIndex) {
            this.editor = editor;
            this.toPosition = toPosition;
            this.tmpTransIndex = tmpTransIndex;
        }

        @Override
        public final Object call() {

            List<String> transitionList = ClipEditor.getTransitionList();
            new StringBuilder().append("VIDEO_EDIT_MOVE_toPosition=").append(toPosition).append(" ").append("transition=").append(tmpTransIndex);
            // tmpTransIndex must lie between 0 and the engine's transition count, because index 0
            // is the inserted empty name.
            return VideoEditManager.changeTransition(toPosition, transitionList.get(tmpTransIndex), null);
        }
    }

    /**
     * Same behaviour as ClipOperationDone, here for the transition result.
     */
    static final class ClipTransitionDone implements RxAction {
        final ClipEditor editor;
        final EditCallback callback;

        ClipTransitionDone(ClipEditor editor, EditCallback callback) {
            this.editor = editor;
            this.callback = callback;
        }

        @Override
        public final void call(Object value) {
            Boolean result = (Boolean) value;
            if (callback != null) {
                result.booleanValue();
                callback.onComplete();
            }
        }
    }

    static final class ImageMotionTask implements Callable {
        final ClipEditor editor;
        final int clipIndex;
        final float endOffsetX, endOffsetY, endScale, startOffsetX, startOffsetY, startScale;

        ImageMotionTask(ClipEditor editor, int clipIndex, float startScale, float startOffsetX, float startOffsetY, float endScale, float endOffsetX, float endOffsetY) {
            this.editor = editor;
            this.clipIndex = clipIndex;
            this.startScale = startScale;
            this.startOffsetX = startOffsetX;
            this.startOffsetY = startOffsetY;
            this.endScale = endScale;
            this.endOffsetX = endOffsetX;
            this.endOffsetY = endOffsetY;
        }

        @Override
        public final Object call() {
            VideoEditManager.setImageMotionParams(clipIndex, startScale, startOffsetX, startOffsetY, 0);
            // Only the end keyframe's result is returned; the result of the start call is dropped.
            return VideoEditManager.setImageMotionParams(clipIndex, endScale, endOffsetX, endOffsetY, 1);
        }
    }

    /**
     * Same behaviour as ClipOperationDone, here for the image motion result.
     */
    static final class ImageMotionDone implements RxAction {
        final ClipEditor editor;
        final EditCallback callback;

        ImageMotionDone(ClipEditor editor, EditCallback callback) {
            this.editor = editor;
            this.callback = callback;
        }

        @Override
        public final void call(Object value) {
            Boolean result = (Boolean) value;
            if (callback != null) {
                result.booleanValue();
                callback.onComplete();
            }
        }
    }
}
