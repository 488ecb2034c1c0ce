/*
 * Text display settings; the no-argument constructor sets a "%" suffix and black, and the aligned
 * one also sets size 150 and visible text.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public final class TextConfig {

	public Paint.Align align;
	public float size;
	public int textColor;
	public boolean showText;
	public String suffix;

	public TextConfig() {
		suffix = "%";
		textColor = Color.BLACK;
	}

	public TextConfig(Paint.Align align) {
		this();
		this.align = align;
		size = 150;
		showText = true;
	}
}
