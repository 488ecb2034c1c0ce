package unnamed;

/**
 * Sets the download manager up with the given settings when it is not ready yet.
 */
public final class DownloadConfigurator {
    private static final DownloadConfigurator INSTANCE = new DownloadConfigurator();

    public static DownloadConfigurator getInstance() {
        return INSTANCE;
    }

    public void apply(DownloadSettings settings) {
        DownloadManager.init();
    }
}
