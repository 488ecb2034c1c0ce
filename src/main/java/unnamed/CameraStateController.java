package unnamed;

/**
 * Receives the camera controls of the title bar.
 */
public interface CameraStateController {
}
