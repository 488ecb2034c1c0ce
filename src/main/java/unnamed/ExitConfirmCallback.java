package unnamed;

/**
 * Called when the user confirms a screen's changes with its done button.
 */
public interface ExitConfirmCallback {
    void onConfirm();
}
