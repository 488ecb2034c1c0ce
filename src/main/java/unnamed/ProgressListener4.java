package unnamed;

/**
 * A single progress hook taking two long values.
 */
public interface ProgressListener4 {
    void onProgress(long fromMs, long toMs);
}
