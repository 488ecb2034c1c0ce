/*
 * Handles cancelling a running reverse. It marks the fragment paused, which ReverseCompileCallback
 * reports as cancelled, then closes the dialog, deletes the output path given by
 * ReverseRequestCallback (the clip's project file) and pauses the editing engine.
 */
package unnamed;

import com.yixia.videoedit.VideoEditManager;

import java.io.File;

final class ReverseCancelCallback implements OnReverseCancelListener {
    final VideoEditPagerAdapter outer;
    final CancelableLoadingDialog dialog;
    final String path;

    ReverseCancelCallback(VideoEditPagerAdapter adapter, CancelableLoadingDialog dialog, String path) {
        super();
        this.outer = adapter;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public final void onReverseCancel() {
        if (this.outer.fragment != null) {
            this.outer.fragment.paused = true;
        }

        this.dialog.dismiss();
        File videoDirFile = new File(path);
        StoragePaths.deleteRecursively(videoDirFile);
        VideoEditManager.pause();
    }
}
