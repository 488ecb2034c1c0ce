package unnamed;

/**
 * Told when the reverse state of the clip being cut has changed.
 */
public interface ProgressListener5 {

    void onReverseChanged(boolean reversed);
}
