package unnamed;

/**
 * Told when a rune has been added to a RunesView.
 */
public interface RuneListener {
    void onRuneAdded(BaseRune rune);
}
