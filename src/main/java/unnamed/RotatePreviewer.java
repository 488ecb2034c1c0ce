package unnamed;

/**
 * Plays the preview again after a photo clip was rotated.
 */
public interface RotatePreviewer {

    void preview();
}
