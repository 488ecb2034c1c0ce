package unnamed;

/**
 * Told the index of the step chosen on a row of pearls.
 */
public interface FontSizeCallback {
    void onSizeSelected(int index);
}
