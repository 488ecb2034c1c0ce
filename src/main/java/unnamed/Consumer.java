package unnamed;

/**
 * Takes a result, as a screen or dialog hands it back.
 */
public interface Consumer<T> {

    void accept(T t);
}
