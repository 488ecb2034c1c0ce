package unnamed;

/**
 * Told by a PearlsRenderer when the indicator has arrived at the pearl it moved to.
 */
public interface PearlsStateListener {

    void onMoveFinished();
}
