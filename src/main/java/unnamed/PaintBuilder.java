/*
 * Holds an anti-aliased Paint made on construction; applyWhiteColor sets it to white and returns
 * the builder for chaining.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public final class PaintBuilder {
	public Paint paint;

	PaintBuilder(byte ignored) {
		this();
	}

	private PaintBuilder() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public final PaintBuilder applyWhiteColor() {
		paint.setColor(Color.WHITE);
		return this;
	}
}
