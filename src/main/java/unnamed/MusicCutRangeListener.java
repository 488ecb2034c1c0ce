package unnamed;

/**
 * A single progress hook taking two long values.
 */
public interface MusicCutRangeListener {
    void onProgress(long fromMs, long toMs);
}
