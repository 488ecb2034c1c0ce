/*
 * Handles the buttons of the record-permission tip dialog: confirm closes the dialog, and cancel
 * does nothing.
 */
package unnamed;

final class PermissionDialogCallback implements TipDialogListener {

    final DubbingMusicFragment owner;
    final TipDialog tipDialog;

    PermissionDialogCallback(DubbingMusicFragment owner1, TipDialog tipDialog1) {
        owner = owner1;
        tipDialog = tipDialog1;
    }

    @Override
    public final void onConfirm() {
        tipDialog.dismiss();
    }

    @Override
    public final void onCancel() {

    }
}
