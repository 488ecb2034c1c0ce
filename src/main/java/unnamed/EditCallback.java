package unnamed;

/**
 * Told when a clip edit that ClipEditor runs has finished.
 */
public interface EditCallback {

    void onComplete();
}
