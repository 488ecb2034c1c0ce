package unnamed;

/**
 * Asks for the next page again after one failed to load.
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
