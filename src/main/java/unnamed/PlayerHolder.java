package unnamed;

/**
 * The player of the screen that edits a clip, while that screen is open.
 */
public final class PlayerHolder {
    public static ClipPlayer current;

    private PlayerHolder() {
    }
}
