package unnamed;

/**
 * Dialog helper the clip edit pages are handed; they keep it without calling it.
 */
public interface DialogHelper {
}
