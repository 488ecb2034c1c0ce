package unnamed;

/**
 * Told by a PopupPanel when the soft keyboard comes up in place of the panel.
 */
public interface PanelListener {
    void onPanelAction();
}
