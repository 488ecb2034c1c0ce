package unnamed;

/**
 * Told when the reverse state of the clip being cut has changed.
 */
public interface ReverseChangeListener {

    void onReverseChanged(boolean reversed);
}
