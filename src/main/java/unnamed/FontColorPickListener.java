package unnamed;

/**
 * Two callbacks carrying a hex colour and its lightness, while it changes and when the change
 * finishes.
 */
public interface FontColorPickListener {
    void onColorChanged(String color, float lightness);
    void onColorChangeFinished(String color, float lightness);
}
