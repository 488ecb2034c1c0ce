package unnamed;

/**
 * Called when the user taps a screen's finishing action.
 */
public interface FinishCallback {
    void onFinish();
}
