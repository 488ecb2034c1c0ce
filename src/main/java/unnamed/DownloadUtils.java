package unnamed;

import java.io.File;

/**
 * Ids and file paths of downloads.
 */
public final class DownloadUtils {
    private static String downloadDir;

    private DownloadUtils() {
    }

    /**
     * The folder that generatePath puts files in.
     */
    public static void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    /**
     * The same url and path always give the same id.
     */
    public static int generateId(String url, String path) {
        return NetworkUtils.md5(url + "|" + path).hashCode();
    }

    /**
     * A file in the download folder named after the url.
     */
    public static String generatePath(String url) {
        return new File(downloadDir, NetworkUtils.md5(url)).getPath();
    }
}
