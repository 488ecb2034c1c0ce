package unnamed;

/**
 * A clip row's part in a drag: its transition marks are hidden while it is dragged and the move
 * is committed when it is dropped.
 */
public interface TransitionActions {

    void resetTransitionState();

    void commitTransition();
}
