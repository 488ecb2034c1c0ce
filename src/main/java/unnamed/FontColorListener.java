package unnamed;

/**
 * Told the monologue text colour while it changes and once it is chosen.
 */
public interface FontColorListener {
    void onFontColorChanged(String fontColor, float colorLightness, float colorSaturation);

    void onFontColorSelected(String fontColor, float colorLightness, float colorSaturation);
}
