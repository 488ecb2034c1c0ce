package unnamed;

/**
 * The download screen's detect button, which its list pages show or hide as they scroll.
 */
public interface DownloadTabListener {
    void showFab();

    void hideFab();
}
