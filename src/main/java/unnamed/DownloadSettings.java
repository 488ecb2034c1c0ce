package unnamed;

/**
 * Settings a DownloadConfigurator applies to the download manager; DEFAULT is the one in use.
 */
public final class DownloadSettings {
    public static final DownloadSettings DEFAULT = new DownloadSettings();

    private DownloadSettings() {
    }
}
