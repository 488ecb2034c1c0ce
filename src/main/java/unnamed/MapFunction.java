package unnamed;

/**
 * A function of one argument.
 */
public interface MapFunction<T, R> {

    R call(T t);
}
