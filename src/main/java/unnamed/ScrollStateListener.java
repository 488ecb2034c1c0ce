/*
 * Callback reporting a state change at an index, flagged as animated and user-caused.
 */
package unnamed;

public interface ScrollStateListener
{
    public abstract void onStateChanged(int index, boolean animated, boolean fromUser);
}
