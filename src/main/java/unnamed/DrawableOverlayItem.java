/*
 * Overlay item backed by one Drawable, drawn at its intrinsic size under the item's matrix. The
 * bounds are cached from the drawable's intrinsic size and applied again on every draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableOverlayItem extends OverlayItem {
    public Drawable drawable;

    private Rect bounds;

    public DrawableOverlayItem(Drawable drawable) {
        this.drawable = drawable;
        matrix = new Matrix();
        // Bounds are captured from this drawable; setDrawable updates them to the replacement's
        // intrinsic size.
        bounds = new Rect(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
    }

    @Override
    public final Drawable getDrawable() {
        return drawable;
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // A null drawable keeps the previous bounds, and draw then does nothing.
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public final void draw(final Canvas canvas) {
        if (drawable != null) {
            // The save, concat and restore sequence keeps the matrix from affecting later drawing
            // on the canvas.
            canvas.save();
            canvas.concat(matrix);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final int getWidth() {
        // Reads the drawable directly, so it needs a non-null drawable: not after release or
        // setDrawable(null).
        return drawable.getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public final void release() {
        super.release();
        // After release, draw does nothing.
        if (drawable != null) {
            drawable = null;
        }
    }
}
