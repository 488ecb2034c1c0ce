package unnamed;

/**
 * Hooks a scaling helper provides for starting a pull, releasing, restoring, and cancelling.
 */
public interface ScalingCallbacks {

    void onRelease();

    void cancelAnimation();

    int getOriginalBottom();

    void onPullStart();

    void animateRestore();

    void initialize();
}
