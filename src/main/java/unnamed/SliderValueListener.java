package unnamed;

/**
 * Told by the one-thumb VolumeRangeSeekBar of its value on each touch; released is 1 when the
 * finger has been lifted, else 0.
 */
public interface SliderValueListener<T> {
	void onValueChanged(int released, int value);
}
