package unnamed;

/**
 * Called when the user turns down a dialog.
 */
public interface OnCancelListener {
    void onCancel();
}
