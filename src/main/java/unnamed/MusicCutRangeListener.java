package unnamed;

/**
 * Told the start and end, in milliseconds, of the music cut range whenever the trim handles move.
 */
public interface MusicCutRangeListener {
    void onCutRangeChanged(long fromMs, long toMs);
}
