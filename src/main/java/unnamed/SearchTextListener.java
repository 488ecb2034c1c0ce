package unnamed;

/**
 * Receives the keyword confirmed in a MusicSearchView.
 */
public interface SearchTextListener {
    void onSearch(String keyword);
}
