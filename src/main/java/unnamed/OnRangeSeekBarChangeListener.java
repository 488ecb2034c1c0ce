package unnamed;

/**
 * Told when the selected range of a RangeSeekBar changes; thumbIndex is 0 for the min thumb and
 * 1 for the max thumb, finished is true once the finger is lifted.
 */
public interface OnRangeSeekBarChangeListener<T> {

    void onValuesChanged(T min, T max, int thumbIndex, boolean finished);
}
