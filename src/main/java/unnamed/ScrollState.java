package unnamed;

/**
 * What moves a ScaleHorizontalListView: nothing, the user's finger, or a fling or programmatic
 * scroll.
 */
public enum ScrollState {
    IDLE,
    TOUCH_SCROLL,
    FLING
}
