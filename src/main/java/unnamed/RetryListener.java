package unnamed;

/**
 * Called when the user taps a list footer to load the failed page again.
 */
public interface RetryListener {
    void onRetry();
}
