package unnamed;

/**
 * Listener of the volume page; the page writes the volume itself.
 */
public interface OnVolumeChangeListener {
}
