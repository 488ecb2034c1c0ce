package unnamed;

/**
 * A controller panel that a touch on the player toggles: shown controls refresh, hidden ones show.
 */
public interface RefreshableControls {

    void refreshControls();
}
