package unnamed;

/**
 * Told each time the font list has received a page of fonts.
 */
public interface FontRefreshCallback {
    void onFontsRefreshed();
}
