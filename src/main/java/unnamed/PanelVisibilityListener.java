package unnamed;

/**
 * Told when the soft keyboard comes up under a popup panel.
 */
public interface PanelVisibilityListener {
    void onKeyboardOpened();
}
