package unnamed;

/**
 * Asks the player to play again, e.g. after a rotation.
 */
public interface PlayRequestListener {

    void onPlayRequested();
}
