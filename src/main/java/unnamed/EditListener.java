package unnamed;

/**
 * The clip tool screens' name for the clip list callback.
 */
public interface EditListener extends AdapterCallback {
}
