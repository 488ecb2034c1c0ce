package unnamed;

/**
 * Receives the camera controls of the title bar.
 */
public interface CameraStateController {
    /** Turns the rear camera's auto focus on or off (the focus button). */
    void onPreviewChanged(boolean isOpen);

    /** Turns the flash on or off (the flash button). */
    void onRecordingChanged(boolean isOpen);

    /** Switches the lens with the camera fragment's animation (the switch button). */
    void onCaptureRequested();

    void onCameraSwitch();

    /** The camera preview has started. */
    void onCameraOpened();
}
