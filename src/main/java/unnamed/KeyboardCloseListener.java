package unnamed;

/**
 * Told by a popup panel when the soft keyboard closes.
 */
public interface KeyboardCloseListener {
    void onKeyboardClosed();
}
