package unnamed;

/**
 * Told when a built Animations ends.
 */
public interface ActionEndCallback {
    void onAnimationEnd();
}
