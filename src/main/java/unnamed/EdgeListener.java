package unnamed;

/**
 * Callbacks reporting the offset of a moved left or right edge.
 */
public interface EdgeListener
{
    public abstract void onLeftEdgeMoved(float offset);
    public abstract void onRightEdgeMoved(float offset);
}
