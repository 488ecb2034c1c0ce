package unnamed;

/**
 * The text fades in while it comes in from an edge. type names the edge (241..244) as the layout
 * maps it to an alignment helper.
 */
public class RuneFadeEffect extends RuneAnimator {
    public int type;
}
