package unnamed;

/**
 * The text slides in sideways over its own width: type 1 from the left, 2 from the right.
 */
public class RuneSlideEffect extends RuneAnimator {
    public int type;
}
