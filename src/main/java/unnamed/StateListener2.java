package unnamed;

/**
 * Reports a new state index, whether it animates and whether the user caused it.
 */
public interface StateListener2
{
    public abstract void onStateChanged(int index, boolean animated, boolean fromUser);
}
