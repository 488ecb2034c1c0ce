/*
 * A main-thread Handler that updates a loading dialog and applies reverse-playback changes for the
 * clip at VideoEditParam.getPosition(). Its collaborators are held weakly. A message is dropped
 * when the dialog, the reverse layout or the activity has been released. Message what 0 only sets
 * the dialog text. Message what 1 also shows the dialog and then does one of two things. It flips
 * the reverse state in the layout and edit info, or it re-imports the clip on a new thread and
 * refreshes trim ranges and listeners once that finishes.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.widget.videoedit.VideoEditCutLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditReverseLayout;

import java.lang.ref.WeakReference;

import rx.schedulers.Schedulers;

final class VideoEditHandler extends Handler {

    /**
     * Weak references keep queued messages from holding the dialog, views or activity in memory.
     */
    private WeakReference<CancelableLoadingDialog> presenterRef;
    private WeakReference<VideoEditReverseLayout> reverseLayoutRef;
    private WeakReference<VideoEditCutLayout> cutLayoutRef;
    private WeakReference<Activity> activityRef;
    private WeakReference<ReverseChangeListener> listenerRef;
    private WeakReference<TrimListener> progressRef;
    private WeakReference<ClipReimportListener> loadingRef;
    /**
     * For arg2 == 1 the opposite of this value is applied. Otherwise it picks the import source
     * and is the value stored in edit info.
     */
    boolean reverse;

    public VideoEditHandler(
            CancelableLoadingDialog presenter,
            VideoEditReverseLayout reverseLayout,
            VideoEditCutLayout cutLayout,
            Activity activity,
            ReverseChangeListener listener,
            TrimListener progress,
            ClipReimportListener loading,
            boolean reverse) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread built
        // the handler.
        super(Looper.getMainLooper());
        presenterRef = new WeakReference<>(presenter);
        this.reverseLayoutRef = new WeakReference<>(reverseLayout);
        this.cutLayoutRef = new WeakReference<>(cutLayout);
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<ReverseChangeListener>(listener);
        this.progressRef = new WeakReference<>(progress);
        this.loadingRef = new WeakReference<>(loading);
        this.reverse = reverse;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        CancelableLoadingDialog presenter = presenterRef.get();
        VideoEditReverseLayout reverseLayout = reverseLayoutRef.get();
        VideoEditCutLayout cutLayout = cutLayoutRef.get();
        Activity activity = activityRef.get();
        ReverseChangeListener listener = listenerRef.get();
        TrimListener progress = progressRef.get();
        ClipReimportListener loading = loadingRef.get();
        // Only these three are required; listener and loading are null-checked where they are
        // used.
        if (presenter == null || reverseLayout == null || activity == null) {
            String tag = VideoEditTabFragment.TAG;
            return;
        }
        switch (message.what) {
            case 0:
                // obj must be a String here, or the cast throws.
                presenter.setMessage((String) message.obj);
                break;
            case 1:
                presenter.setMessage((String) message.obj);
                presenter.setShowsDialog(true);
                int position = VideoEditParam.getPosition();
                // arg2 == 1 only flips the flag, with no re-import; e.g. reverse true sets the
                // layout and edit info to false.
                if (message.arg2 == 1) {
                    if (reverse) {
                        reverseLayout.setReversed(false);
                        EditInfo editInfo = ProjectInfo.getEditInfo(position);
                        if (editInfo != null) {
                            editInfo.setReverse(false);
                        }
                    } else {
                        reverseLayout.setReversed(true);
                        EditInfo editInfo = ProjectInfo.getEditInfo(position);
                        if (editInfo != null) {
                            editInfo.setReverse(true);
                        }
                    }
                } else {
                    int arg1 = message.arg1;
                    // An out-of-range clip position skips the re-import, leaving only the message
                    // text and dialog update.
                    if (position >= 0 && position < SelectedMediaList.list().size()) {
                        if (loading != null) {
                            loading.onBeforeReimport();
                        }
                        String path = SelectedMediaList.get(position).getPath();
                        String projectFile = StoragePaths.getProjectFileFor(path);
                        // reverse false imports the clip's own path; reverse true imports the
                        // project file derived from that path.
                        String importPath = !reverse ? path : projectFile;
                        String tag = VideoEditTabFragment.TAG;
                        // The import runs on a new thread and reports back on the main scheduler.
                        // An error finishes like completion, and emitted items are ignored.
                        VideoEditTabFragment.importClipObservable(importPath).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.newThread()).subscribe(new RxObserver() {
                            @Override
                            public final void onCompleted() {
                                if (listener != null) {
                                    // Runs on the main scheduler once the import finishes, so UI
                                    // objects are touched on the UI thread.
                                    listener.onReverseChanged(reverse);
                                }
                                // Recomputed first so the trim values read below reflect the
                                // re-imported clip.
                                VideoEditTabFragment.recalculateTrim();
                                // Trim bounds are divided by speed; e.g. trimStart 4000 with speed
                                // 2 passes 2000.
                                progress.onTrimChanged(VideoEditTabFragment.trimStart / VideoEditTabFragment.speed, VideoEditTabFragment.trimEnd / VideoEditTabFragment.speed, 0, false);
                                // The delete range takes the undivided trim values, unlike the
                                // listener above.
                                cutLayout.setDeleteRange(VideoEditTabFragment.trimStart, VideoEditTabFragment.trimEnd);
                            }

                            @Override
                            public final void onError(Throwable e) {
                                onCompleted();
                            }

                            @Override
                            public final void onNext(Object o) {
                            }
                        });
                        // Runs right after subscribing, so edit info is updated before the
                        // background import completes.
                        EditInfo editInfo = ProjectInfo.getEditInfo(position);
                        if (editInfo != null) {
                            editInfo.setReverse(reverse);
                            break;
                        }
                    }
                }
                break;
        }
    }
}
