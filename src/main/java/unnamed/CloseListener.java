package unnamed;

/**
 * Closes a screen that its content view dismisses, e.g. by a swipe.
 */
public interface CloseListener {
    void close();
}
