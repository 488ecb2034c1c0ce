package unnamed;

/**
 * An action with one argument.
 */
public interface RxAction<T> {

    void call(T t);
}
