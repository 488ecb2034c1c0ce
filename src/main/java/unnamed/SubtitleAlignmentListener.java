package unnamed;

/**
 * Three no-argument callbacks: the subtitle was aligned left, centre or right.
 */
public interface SubtitleAlignmentListener {
    void onAlignLeft();
    void onAlignCenter();
    void onAlignRight();
}
