package unnamed;

/**
 * The presenter side of a screen's view-presenter pair. The view starts it when it is shown and
 * stops it when it goes away; a presenter with nothing to load or cancel keeps the no-op.
 */
public interface BasePresenter {

    default void start() {
    }

    default void stop() {
    }
}
