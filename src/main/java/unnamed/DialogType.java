package unnamed;

/**
 * Window animation styles of a BaseDialog.
 */
public final class DialogType {
    public static final int NORMAL = 0;
    public static final int IMAGE_SAVE = 1;
    public static final int SCALE = 2;
}
