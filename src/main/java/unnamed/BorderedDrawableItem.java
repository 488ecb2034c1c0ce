/*
 * Drawable overlay that adds public border width, border padding and offset fields to the
 * inherited matrix-based drawing; drawOverlay just runs that drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BorderedDrawableItem extends DrawableOverlayItem {

	public float borderWidth = 30;
	private float borderPadding = 10;
	public float offsetX;
	public float offsetY;

	public BorderedDrawableItem(Drawable drawable) {
		super(drawable);
	}

	public final void drawOverlay(Canvas canvas) {
		super.draw(canvas);
	}
}
