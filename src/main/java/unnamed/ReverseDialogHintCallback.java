/*
 * When the cancelable dialog is created, sets its message to the reverse-progress text at 0.
 * ReverseRequestCallback attaches this callback before it shows the dialog.
 */
package unnamed;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

final class ReverseDialogHintCallback implements DialogCallback {
    final VideoEditPagerAdapter outer;
    final CancelableLoadingDialog dialog;

    ReverseDialogHintCallback(VideoEditPagerAdapter adapter, CancelableLoadingDialog dialog) {
        super();
        this.outer = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onCreated() {
        String msgFormat = App.instance.getString(R.string.vd_save_progress_reverse);
        int initialProgress = 0;
        dialog.setMessage(String.format(msgFormat, initialProgress));
    }
}
