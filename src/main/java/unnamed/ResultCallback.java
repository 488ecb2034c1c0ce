package unnamed;

/**
 * The edit callback under the name the edit screens use for it.
 */
public interface ResultCallback extends EditCallback {
}
