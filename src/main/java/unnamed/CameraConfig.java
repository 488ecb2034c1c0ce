package unnamed;

/**
 * Camera settings shared by the capture screen: whether the rear camera focuses automatically.
 */
public final class CameraConfig {
    private static final CameraConfig INSTANCE = new CameraConfig();

    public boolean autoFocus = true;

    public static CameraConfig getInstance() {
        return INSTANCE;
    }
}
