package unnamed;

/**
 * The text starts at scaleFrom times its size and settles at 1.
 */
public class RuneScaleEffect extends RuneAnimator {
    public float scaleFrom = 1f;
}
