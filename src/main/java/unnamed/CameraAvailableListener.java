package unnamed;

/**
 * Called by ShakeDetector when the phone is shaken; the camera screen refocuses on it.
 */
public interface CameraAvailableListener {
    void onShake();
}
