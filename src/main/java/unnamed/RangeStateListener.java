package unnamed;

/**
 * State listener a RangeSeekBar may hold beside its change listener.
 */
public interface RangeStateListener<T> {
}
