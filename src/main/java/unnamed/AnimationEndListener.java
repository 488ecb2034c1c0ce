package unnamed;

/**
 * Told when a ViewAnimation ends.
 */
public interface AnimationEndListener {
    void onEnd();
}
