package unnamed;

/**
 * Told by a PopupPanel when the soft keyboard closes.
 */
public interface PanelListener {
    void onKeyboardClosed();
}
