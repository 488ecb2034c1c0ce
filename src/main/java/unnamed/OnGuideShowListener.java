package unnamed;

/**
 * Called when the tutorial closes, so the host can walk the user through its own controls.
 */
public interface OnGuideShowListener {
    void showTutorialGuide();
}
