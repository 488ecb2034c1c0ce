package unnamed;

/**
 * Receives the events of a DownloadRequest on the main thread.
 */
public abstract class DownloadListener {
    protected abstract void onStarted(DownloadRequest request);

    /**
     * current and total in bytes; total is -1 when the server does not tell the length.
     */
    protected abstract void onProgress(DownloadRequest request, int current, int total);

    protected abstract void onCompleted(DownloadRequest request);

    protected abstract void onError(DownloadRequest request, Throwable error);
}
