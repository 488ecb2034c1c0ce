package unnamed;

/**
 * Receives the camera controls of the title bar.
 */
public interface CameraControlsListener {
    /** Turns the rear camera's auto focus on or off (the focus button). */
    void onAutoFocusToggled(boolean enabled);

    /** Turns the flash on or off (the flash button). */
    void onFlashToggled(boolean on);

    /** Switches the lens with the camera fragment's animation (the switch button). */
    void onLensSwitchRequested();

    void onCameraSwitch();

    /** The camera preview has started. */
    void onCameraOpened();
}
