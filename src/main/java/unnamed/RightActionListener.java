package unnamed;

/**
 * Receives the title bar's right button.
 */
public interface RightActionListener {
    void onRightClick();
}
