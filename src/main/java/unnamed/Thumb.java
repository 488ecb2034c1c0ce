package unnamed;

/**
 * The two thumbs of a RangeSeekBar.
 */
public enum Thumb {
    MIN, MAX
}
