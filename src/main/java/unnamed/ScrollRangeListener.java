package unnamed;

/**
 * Reports a new left and right range, its state and whether it animates.
 */
public interface ScrollRangeListener
{
    public abstract void onRangeChanged(float left, float right, int state, boolean animated);
}
