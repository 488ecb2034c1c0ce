package unnamed;

/**
 * Runs the work of a tap.
 */
public final class ClickDispatcher {
    private ClickDispatcher() {
    }

    public static void dispatch(ClickAction action) {
        action.onAction();
    }
}
