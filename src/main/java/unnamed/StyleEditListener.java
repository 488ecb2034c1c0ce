package unnamed;

/**
 * Told that the monologue's text style panel is asked for.
 */
public interface StyleEditListener {
    void onEditStyle(int fontSize);
}
