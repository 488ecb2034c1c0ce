package unnamed;

/**
 * Callback receiving start and end ints of a changed range.
 */
public interface RangeListener<T> {
	void onRangeChanged(int start, int end);
}
