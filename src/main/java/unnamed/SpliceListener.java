package unnamed;

/**
 * Told when the user taps a cell of a SpliceView, to bring a video into that cell.
 */
public interface SpliceListener {

    /** index is the cell's position in the frame's rects. */
    void onImport(int index);
}
