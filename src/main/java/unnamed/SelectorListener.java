package unnamed;

/**
 * Told which image of a SelectorView was clicked.
 */
public interface SelectorListener {
    void onSelected(int index);
}
