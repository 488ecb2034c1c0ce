package unnamed;

/**
 * Hooks for one download: start, speed, known size, progress and retry.
 */
public interface MusicDownloadListener {
    void onStart2();

    void onSpeedChanged(float f);

    void onSizeKnown(long j);

    void onProgress(long j, long j2);

    void onRetry(long j);
}
