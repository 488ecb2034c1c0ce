package unnamed;

/**
 * Told when the clip speed has been applied.
 */
public interface OnSpeedChangeListener {

    void onSpeedChanged(float speed);
}
