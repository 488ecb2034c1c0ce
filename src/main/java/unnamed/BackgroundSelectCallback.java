package unnamed;

/**
 * Told the monologue background picked in the background list.
 */
public interface BackgroundSelectCallback {
    void onBackgroundSelected(int background);
}
