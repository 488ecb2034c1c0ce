package unnamed;

/**
 * What the user does to the runes of a RunesView.
 */
public interface RuneActionListener {
    void onRuneSelected(BaseRune rune);

    void onRuneDeleted(BaseRune rune);

    void onRuneFlipped(BaseRune rune);

    void onRuneClicked(BaseRune rune);
}
