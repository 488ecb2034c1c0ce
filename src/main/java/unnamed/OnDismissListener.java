package unnamed;

/**
 * Called when a panel or popup is dismissed.
 */
public interface OnDismissListener {
    void onDismiss();
}
