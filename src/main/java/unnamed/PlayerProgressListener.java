package unnamed;

/**
 * Play progress of the edit screens' player: the current position and the player.
 */
public interface PlayerProgressListener extends ClipProgressListener {
}
