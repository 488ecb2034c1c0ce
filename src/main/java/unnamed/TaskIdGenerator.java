package unnamed;

/**
 * The id of a download task: the same url and local path always give the same id, the one its
 * DownloadRequest has.
 */
public final class TaskIdGenerator {
    private TaskIdGenerator() {
    }

    public static int generateId(String url, String path) {
        return DownloadUtils.generateId(url, path);
    }
}
