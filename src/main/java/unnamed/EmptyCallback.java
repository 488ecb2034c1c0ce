package unnamed;

/**
 * Told when the empty view is tapped.
 */
public interface EmptyCallback {
    void onRetry();
}
