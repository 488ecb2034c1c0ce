package unnamed;

/**
 * Reports a new left and right range, its state and whether it animates.
 */
public interface RangeListener2
{
    public abstract void onRangeChanged(float left, float right, int state, boolean animated);
}
