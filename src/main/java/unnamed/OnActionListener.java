package unnamed;

/**
 * Single no-argument callback, invoked when something is dismissed.
 */
public interface OnActionListener {
    void onDismiss();
}
