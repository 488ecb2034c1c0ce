package unnamed;

/**
 * An action without arguments, as a scheduler runs it.
 */
public interface Action0 {

    void call();
}
