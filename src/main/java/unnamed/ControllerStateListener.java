package unnamed;

/**
 * Told when a player's controls are shown (true) or hidden (false), so that a screen can fade
 * its own buttons the other way.
 */
public interface ControllerStateListener {
    void setControlsVisible(boolean visible);
}
