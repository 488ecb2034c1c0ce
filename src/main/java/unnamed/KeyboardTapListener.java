package unnamed;

/**
 * Told when the keyboard area of the subtitle panel is tapped.
 */
public interface KeyboardTapListener {
    void onTap();
}
