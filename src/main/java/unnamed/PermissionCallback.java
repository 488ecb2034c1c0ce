package unnamed;

/**
 * Result of a runtime permission request made through PermissionHelper.
 */
public interface PermissionCallback {
    void onGranted();

    /** The permissions that were refused, in the order they were asked for. */
    void onDenied(String[] permissions);
}
