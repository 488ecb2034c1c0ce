package unnamed;

/**
 * Called when the user taps the cancel button of a CancelableLoadingDialog.
 */
public interface OnReverseCancelListener {
    void onReverseCancel();
}
