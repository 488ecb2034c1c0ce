package unnamed;

/**
 * Told the caption font size chosen in the size panel.
 */
public interface FontSizeListener {
    void onFontSizeChanged(int fontSize);

    void onFontSizeSelected(int fontSize);
}
