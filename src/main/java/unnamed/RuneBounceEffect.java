package unnamed;

/**
 * The text jumps bounceCount times, each jump lower than the one before.
 */
public class RuneBounceEffect extends RuneAnimator {
    public int bounceCount = 1;
}
