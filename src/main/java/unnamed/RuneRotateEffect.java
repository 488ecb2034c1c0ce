package unnamed;

/**
 * The text turns one full circle around its center and ends upright.
 */
public class RuneRotateEffect extends RuneAnimator {
}
