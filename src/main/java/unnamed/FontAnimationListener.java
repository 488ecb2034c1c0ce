package unnamed;

/**
 * Told the subtitle animation type chosen in the animations list (0 for none).
 */
public interface FontAnimationListener {
    void onFontAnimationSelected(int animationType);
}
