package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One of the icons on the corners of the selected rune (delete, scale, flip). x and y are the
 * icon's center on the view; radius is half its intrinsic width.
 */
public class RuneHandle {
    public Drawable drawable;
    public float x;
    public float y;
    public float radius;
    private final Matrix matrix = new Matrix();

    public RuneHandle(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            radius = drawable.getIntrinsicWidth() / 2f;
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Draws the icon through its matrix. */
    public void render(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    public void release() {
        drawable = null;
    }
}
