package unnamed;

/**
 * Called when the user taps a dialog's single action button.
 */
public interface ActionListener {
    void onAction();
}
