package unnamed;

/**
 * Told the play position, in seconds, while the splice preview plays.
 */
public interface SpliceScrollListener {

    void onPositionChanged(float time);
}
