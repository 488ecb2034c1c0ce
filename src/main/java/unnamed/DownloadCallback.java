package unnamed;

/**
 * A DownloadListener that ignores every event; subclasses take the ones they need.
 */
public class DownloadCallback extends DownloadListener {
    @Override
    protected void onStarted(DownloadRequest request) {
    }

    @Override
    protected void onProgress(DownloadRequest request, int current, int total) {
    }

    @Override
    protected void onCompleted(DownloadRequest request) {
    }

    @Override
    protected void onError(DownloadRequest request, Throwable error) {
    }
}
