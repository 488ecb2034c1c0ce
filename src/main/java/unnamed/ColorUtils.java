/*
 * Static helpers that replace a color's HSV saturation or value and format colors as hex strings.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils {
	public static int withBrightness(int color, float brightness) {
		float[] hsb = new float[3];
		Color.colorToHSV(color, hsb);
		// Replaces the HSV value; HSVToColor returns an opaque color, so the input alpha is lost.
		hsb[2] = brightness;
		return Color.HSVToColor(hsb);
	}

	/** Sets both the brightness and the saturation, each 0 to 1; the result is opaque. */
	public static int adjust(int color, float brightness, float saturation) {
		float[] hsb = new float[3];
		Color.colorToHSV(color, hsb);
		hsb[1] = saturation;
		hsb[2] = brightness;
		return Color.HSVToColor(hsb);
	}

	public static String toHexString(int color, boolean hasAlpha) {
		// Without alpha only the low 24 bits are printed, e.g. 0xFF336699 → #336699.
		return String.format(hasAlpha ? "#%08X" : "#%06X", color & (hasAlpha ? 0xFFFFFFFF : 0x00FFFFFF)).toUpperCase();
	}
}
