package unnamed;

/**
 * A controller view that drives the player it is given.
 */
public interface ControllerPanel {
    void setPlayerControl(MediaPlayerControl mediaControl);
}
