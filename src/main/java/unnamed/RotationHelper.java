package unnamed;

/**
 * The state of a spinning cover: whether it turns and whether it restarts from its first angle.
 */
public final class RotationHelper {
    public boolean needsReset;
    public boolean rotating;
}
