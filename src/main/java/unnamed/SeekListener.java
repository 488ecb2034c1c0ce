package unnamed;

/**
 * Callbacks receiving the new left or right seek time.
 */
public interface SeekListener {
    void onLeftChanged(float seekTime);

    void onRightChanged(float seekTime);
}
