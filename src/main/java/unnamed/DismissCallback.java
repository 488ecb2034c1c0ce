package unnamed;

/**
 * Called when a screen is closed through its close button.
 */
public interface DismissCallback {
    void onDismiss();
}
