/*
 * Puts a confirmation step in front of the share dialog's delete action. It hides the share dialog
 * and builds an AlertDialogFragment from four string resources. It attaches a
 * DeleteConfirmCallback that carries the tapped position, so the deletion waits for the user to
 * confirm.
 */
package unnamed;

import android.os.Bundle;

import com.yixia.videomaster.data.api.works.Work;

final class DeleteDialogListener implements DeleteDialogCallback {
    final ItemMenuListener listener;
    final ShareDialog callback;
    final Work work;

    DeleteDialogListener(ItemMenuListener listener, ShareDialog callback, Work work) {
        this.listener = listener;
        this.callback = callback;
        this.work = work;
    }

    @Override
    public final void onDelete(final int position) {
        callback.hide();

        String title = listener.adapter.getString(2131165230);
        String message = listener.adapter.getString(2131165229);
        String positiveButton = listener.adapter.getString(2131165333);
        String negativeButton = listener.adapter.getString(2131165259);
        Bundle param = new Bundle();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message,
                positiveButton, negativeButton, param);
        // The confirm listener is attached before the dialog is shown, and the tag names this
        // dialog in the activity's fragment manager.
        dialog.confirmListener = new DeleteConfirmCallback(this, position);
        dialog.show(listener.adapter.getActivity().getSupportFragmentManager(), "delete_published_work_alert_dialog");
    }
}
