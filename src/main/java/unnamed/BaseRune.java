package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * One item of a RunesView: a mark drawn through a matrix. Corners, center, scale and angle are
 * read on the view (mapped through the matrix). Runes sort by their marks.
 */
public abstract class BaseRune implements Comparable<BaseRune> {
    public Drawable drawable;
    protected final Matrix matrix = new Matrix();
    protected Mark mark;
    private boolean flipped;
    private final float[] values = new float[9];

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public abstract void draw(Canvas canvas);

    public int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public Mark getMark() {
        return mark;
    }

    public void setMark(Mark mark) {
        this.mark = mark;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /** Corners on the view: top-left, top-right, bottom-left, bottom-right, as x, y pairs. */
    public float[] getBoundPoints() {
        float w = getWidth();
        float h = getHeight();
        float[] dst = new float[8];
        matrix.mapPoints(dst, new float[]{0, 0, w, 0, 0, h, w, h});
        return dst;
    }

    /** The rune's center on the view. */
    public PointF getMappedCenterPoint() {
        float[] dst = new float[2];
        matrix.mapPoints(dst, new float[]{getWidth() / 2f, getHeight() / 2f});
        return new PointF(dst[0], dst[1]);
    }

    public PointF getCenterPoint() {
        return getMappedCenterPoint();
    }

    /** Length of the mapped x axis: 2 after a scale of 2, whatever the rotation. */
    public float getScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Rotation in degrees, clockwise on the view. */
    public float getAngle() {
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /** Whether the view point lies on the rune, rotation included. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }

    public void release() {
    }

    @Override
    public int compareTo(BaseRune other) {
        if (mark == null || other.mark == null) {
            return mark == null ? (other.mark == null ? 0 : -1) : 1;
        }
        return mark.compareTo(other.mark);
    }
}
