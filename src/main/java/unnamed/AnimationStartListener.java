package unnamed;

/**
 * Told when a ViewAnimation starts, after its start delay.
 */
public interface AnimationStartListener {
    void onStart();
}
