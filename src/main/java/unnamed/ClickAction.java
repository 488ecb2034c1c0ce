package unnamed;

/**
 * The work of a tap, run by ClickDispatcher.
 */
public interface ClickAction {
    void onAction();
}
