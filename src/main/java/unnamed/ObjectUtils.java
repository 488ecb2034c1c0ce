package unnamed;

/**
 * Null-safe comparison for equals implementations.
 */
public final class ObjectUtils {

    /** True when both are null or a.equals(b). */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
