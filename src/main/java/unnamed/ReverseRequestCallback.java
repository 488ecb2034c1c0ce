/*
 * Handles the reverse toggle for the clip at the editing position. When both the source file and
 * its project copy already exist, it reimports one of them on a new thread and finishes in
 * ReverseCompleteSubscriber on the main thread. Otherwise it clears the clip's effects, realigns
 * every timeline to the clip's sequence span, and shows a cancelable progress dialog. It then
 * starts a reverse compile of that span into the project file; progress and completion reach the
 * new VideoEditHandler through ReverseCompileCallback.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.widget.videoedit.VideoEditReverseLayout;

import java.io.File;

import rx.schedulers.Schedulers;

final class ReverseRequestCallback implements OnReverseRequestListener {
    final VideoEditPagerAdapter outer;

    ReverseRequestCallback(VideoEditPagerAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public final void onReverseChanged(boolean reversed) {
        int clipIndex = VideoEditParam.getPosition();
        // Positions outside mediaList do nothing.
        if (clipIndex >= 0 && clipIndex < this.outer.mediaList.size()) {
            String sourceFile = this.outer.mediaList.get(clipIndex).media.getPath();
            String outputFile = StoragePaths.getProjectFileFor(sourceFile);

            // A null project path for the source means neither an import nor a compile happens.
            if (outputFile != null) {
                File oldFile = new File(sourceFile);
                File projectFile = new File(outputFile);
                // 逆向文件已存在时直接导入，否则先生成逆向文件
                if (oldFile.exists() && projectFile.exists()) {
                    if (this.outer.reimportListener != null) {
                        this.outer.reimportListener.onBeforeReimport();
                    }

                    // Turning reverse on imports the project copy, and turning it off goes back to
                    // the original source.
                    String sourceToImport = !reversed ? sourceFile : outputFile;
                    // The import runs on a new thread, and the subscriber's callbacks run on the
                    // main-thread scheduler because they update views.
                    VideoEditTabFragment.importClipObservable(sourceToImport).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.newThread()).subscribe(new ReverseCompleteSubscriber(this, reversed));

                    // The reverse flag is written right after subscribing, without waiting for the
                    // import to finish.
                    EditInfo editInfo = ProjectInfo.getEditInfo(clipIndex);
                    if (editInfo != null) {
                        editInfo.setReverse(reversed);
                    }
                } else {
                    if (this.outer.reimportListener != null) {
                        this.outer.reimportListener.onBeforeReimport();
                    }

                    VideoEditPagerAdapter adapter = this.outer;
                    // The reverse layout is captured here and may be null; it is handed to the
                    // handler below.
                    VideoEditReverseLayout layout = adapter.fragment != null ? adapter.fragment.reverseLayout : null;
                    if (adapter.fragment != null) {
                        // Clearing paused resets the cancel flag that ReverseCompileCallback
                        // reports in arg2, so an earlier cancel or onStop does not mark this run
                        // as cancelled.
                        adapter.fragment.paused = false;
                    }

                    int clipIndex1 = VideoEditParam.getPosition();
                    if (clipIndex1 >= 0 && clipIndex1 < adapter.mediaList.size()) {
                        // 清除所有特效。
                        VideoEditManager.resetVideoEffects(clipIndex1);

                        String currentClipPath = adapter.mediaList.get(clipIndex1).media.getPath();
                        String outputFile1 = StoragePaths.getProjectFileFor(currentClipPath);

                        long clipSeqIn = VideoEditManager.getPreciseClipSequenceIn(clipIndex1);
                        // Example: a precise in of 0 and a precise out of 2000000 give a span of 0
                        // to 1999999, which both the timelines and the compile use.
                        long clipSeqOut = VideoEditManager.getPreciseClipSequenceOut(clipIndex1) - 1;

                        MusicMarkManager.trimMarksToSequence();
                        MusicTimeline.setClipLength(clipIndex1, clipSeqIn, clipSeqOut);
                        RecordTimelineManager.adjustClipTrim(clipIndex1, clipSeqIn, clipSeqOut);
                        ClipManager.adjustClipTrim(clipIndex1, clipSeqIn, clipSeqOut);
                        SubtitleTimeline.setClipLength(clipIndex1, clipSeqIn, clipSeqOut);
                        VideoTimeline.setClipLength(clipIndex1, clipSeqIn, clipSeqOut);
                        new StringBuilder("reverseCompile, in: ").append(clipSeqIn).append(", out: ").append(clipSeqOut);
                        int[] videoSize = ThumbnailUtils.getVideoSize(currentClipPath);
                        // If the fragment is gone, the timelines have already been adjusted, but
                        // no dialog is shown and no compile starts.
                        if (adapter.fragment == null) {
                            return;
                        }
                        FragmentManager fragManager = adapter.fragment.getFragmentManager();
                        // An existing dialog with this tag is reused, so a repeated request does
                        // not add a second copy.
                        CancelableLoadingDialog dialog = (CancelableLoadingDialog) fragManager.findFragmentByTag("tag_dialog_with_cancel_button");
                        if (dialog == null) {
                            dialog = new CancelableLoadingDialog();
                        }

                        dialog.playRequestListener = new ReverseCancelCallback(adapter, dialog, outputFile1);
                        dialog.callback = new ReverseDialogHintCallback(adapter, dialog);
                        dialog.show(fragManager, "tag_dialog_with_cancel_button");

                        // reverseTask is assigned before the compile callback is registered,
                        // because ReverseCompileCallback sends every message through it.
                        adapter.reverseTask = new VideoEditHandler(dialog, layout, adapter.fragment.cutLayout, adapter.fragment.getActivity(),
                                adapter.reverseListener, adapter.trimListener, adapter.reimportListener, reversed);
                        // Spans shorter than 500000 units are compiled with software encoding and
                        // longer ones with hardware encoding.
                        if (clipSeqOut - clipSeqIn < 500000) {
                            VideoEditManager.setUseHardwareEncoding(false);
                        } else {
                            VideoEditManager.setUseHardwareEncoding(true);
                        }

                        VideoEditManager.setCallback(new ReverseCompileCallback(adapter));
                        // The compile writes to this clip's project file, the same path
                        // ReverseCancelCallback deletes on cancel.
                        VideoEditManager.preciseReverseCompile(clipSeqIn, clipSeqOut, outputFile1, videoSize[0], videoSize[1]);
                    }
                }
            }
        }
    }
}
