package unnamed;

/**
 * A function of two arguments, as {@link Observable#zip} combines them.
 */
public interface CombineFunction<T1, T2, R> {

    R call(T1 t1, T2 t2);
}
