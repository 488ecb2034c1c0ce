package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Base of the monologue caption effects. An effect is bound to a mark and the current play time,
 * and shows the frame for the time elapsed since the mark's start, so scrubbing and playing give
 * the same picture.
 */
public abstract class SubtitleAnimator {
    protected boolean started;

    public void start() {
        started = true;
    }

    /** Stops the effect; the next bind starts it over. */
    public void reset() {
        started = false;
    }

    /**
     * Milliseconds since the mark's start: mark times are tenths of the play time in seconds, so
     * a start of 20 and a time of 3.5 give 1500. Never negative.
     */
    protected static long elapsedMillis(Mark mark, float currentTime) {
        return Math.max(0L, (long) ((currentTime - mark.getStart() / 10.0f) * 1000));
    }

    /** The fraction of duration that has passed, within [0, 1]. */
    protected static float fraction(long elapsed, long duration) {
        return duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration);
    }
}
