package unnamed;

/**
 * The two buttons of a TipDialog.
 */
public interface TipDialogListener {
    void onConfirm();

    void onCancel();
}
