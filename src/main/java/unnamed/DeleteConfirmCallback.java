/*
 * Runs when the delete confirmation is accepted. It asks the list's presenter to delete the work
 * by its code and share URL at the stored index; with no presenter, nothing happens.
 */
package unnamed;

import android.os.Bundle;

final class DeleteConfirmCallback implements OnBundleListener {
    final DeleteDialogListener listener;
    final int index;

    DeleteConfirmCallback(DeleteDialogListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onBundleReady(Bundle bundle) {
        if (listener.listener.adapter.presenter != null) {
            listener.listener.adapter.presenter.deleteVideo(listener.work.getCode(),
                    listener.work.getShare_url(), index
            );
        }
    }
}
