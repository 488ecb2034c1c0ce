package unnamed;

/**
 * Told when the soft keyboard comes up or goes away (see KeyboardVisibilityHelper).
 */
public interface KeyboardListener {

    void onKeyboardShown();

    void onKeyboardHidden();
}
