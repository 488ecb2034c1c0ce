package unnamed;

/**
 * Marks a controller panel that shows the playback progress of the player bound to it.
 */
public interface ProgressControls {
}
