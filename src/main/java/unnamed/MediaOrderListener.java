package unnamed;

/**
 * Set on the selected-media strip by the grid; the strip checks it when the order of the
 * selection changes.
 */
public interface MediaOrderListener {
}
