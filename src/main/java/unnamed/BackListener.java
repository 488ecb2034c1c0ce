package unnamed;

/**
 * Called when the user leaves a screen through its back button.
 */
public interface BackListener {
    void onBack();
}
