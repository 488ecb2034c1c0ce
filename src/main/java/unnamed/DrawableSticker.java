/*
 * Draws its drawable at native size through the rune's matrix, and stops drawing once released.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A rune that is a sticker image.
 */
public class DrawableSticker extends BaseRune {

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        // Applies the rune's transform inside save and restore, so it does not carry over to later
        // drawing on the canvas.
        canvas.concat(matrix);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void release() {
        drawable = null;
    }
}
