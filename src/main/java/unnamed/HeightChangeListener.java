package unnamed;

/**
 * Told when a popup panel has taken the soft keyboard's new height.
 */
public interface HeightChangeListener {
    void onHeightChanged();
}
