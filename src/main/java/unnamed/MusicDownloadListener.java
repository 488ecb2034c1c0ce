package unnamed;

/**
 * Hooks for one download: start, speed, known size, progress and retry.
 */
public interface MusicDownloadListener {
    void onStart2();

    void onSpeedChanged(float volumePercent);

    void onSizeKnown(long fadeInMs);

    void onProgress(long trimInMs, long trimOutMs);

    void onRetry(long fadeOutMs);
}
