package unnamed;

/**
 * Called by ShakeDetector when the phone is shaken; the camera screen refocuses on it.
 */
public interface ShakeListener {
    void onShake();
}
