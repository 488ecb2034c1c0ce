package unnamed;

/**
 * Plays a PNG sequence over a mark's duration. One pass of the frames takes the sequence's
 * minimum duration (in mark units); the frames repeat until the duration ends.
 */
public class RuneValueAnimator extends RuneAnimator {
    /** Length of one pass of the frames, in play-time units. */
    public final long cycle;

    public RuneValueAnimator(long duration, float minDuration) {
        setDuration(Math.max(1L, duration));
        cycle = Math.max(1L, (long) (minDuration * 100.0f));
        holdAtEnd = true;
    }

    /** The frame index for the current play time, out of frameCount frames. */
    public int frameIndex(int frameCount) {
        if (frameCount <= 0) {
            return 0;
        }
        long time = getCurrentPlayTime() % cycle;
        return (int) Math.min(frameCount - 1, time * frameCount / cycle);
    }
}
