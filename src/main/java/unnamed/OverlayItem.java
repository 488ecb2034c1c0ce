/*
 * Base for overlays drawn under a transform matrix. Subclasses supply the drawable, the size and
 * the drawing, while this class derives corners, center, scale, rotation and hit tests from the
 * matrix. Subclasses must assign matrix in their constructors, because setMatrix and every mapping
 * call use it. The flipped flag only changes the order of the vertices.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.yixia.videomaster.widget.timeline.Mark;

public abstract class OverlayItem {

    /**
     * Scratch array for getValue; every call overwrites it.
     */
    private float[] values;
    protected Matrix matrix;
    protected boolean flipped;
    protected Mark mark;

    public OverlayItem() {
        values = new float[9];
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable drawable);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public final Matrix getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Matrix newMatrix) {
        // Copies the values into the existing matrix instead of keeping newMatrix.
        this.matrix.set(newMatrix);
    }

    public final void setMark(Mark mark) {
        this.mark = mark;
    }

    public final Mark getMark() {
        return this.mark;
    }

    public final float[] getVertices() {
        float[] dst = new float[8];
        // Corners come out as top-left, top-right, bottom-left, bottom-right; when flipped, left
        // and right swap.
        this.matrix.mapPoints(dst, !this.flipped ? new float[]{0.0F, 0.0F, (float) this.getWidth(), 0.0F, 0.0F, (float) this.getHeight(), (float) this.getWidth(), (float) this.getHeight()} : new float[]{(float) this.getWidth(), 0.0F, 0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), 0.0F, (float) this.getHeight()});
        return dst;
    }

    public final float[] mapPoints(float[] points) {
        float[] dst = new float[2];
        this.matrix.mapPoints(dst, points);
        return dst;
    }

    public final PointF getCenter() {
        // Integer division: a width of 101 gives x 50.
        return new PointF((float) (this.getWidth() / 2), (float) (this.getHeight() / 2));
    }

    public final PointF getCenterOnScreen() {
        PointF localCenter = this.getCenter();
        float[] coordinates = this.mapPoints(new float[]{localCenter.x, localCenter.y});
        return new PointF(coordinates[0], coordinates[1]);
    }

    public final float getScale() {
        Matrix matrix = this.matrix;
        // Values 0 and 3 are scale·cos and scale·sin; scale 2 rotated 30° gives 1.732 and 1, so
        // sqrt(3 + 1) = 2.
        return (float) Math.sqrt(Math.pow((double) this.getValue(matrix, 0), 2.0D) + Math.pow((double) this.getValue(matrix, 3), 2.0D));
    }

    public final float getRotation() {
        Matrix matrix = this.matrix;
        // Value 1 is -scale·sin, so atan2 gives minus the angle; negating it and converting to
        // degrees returns the angle, e.g. 30.
        return (float) (-(Math.atan2((double) this.getValue(matrix, 1), (double) this.getValue(matrix, 0)) * 57.29577951308232D));
    }

    private float getValue(Matrix matrix, int index) {
        matrix.getValues(this.values);
        return this.values[index];
    }

    public final boolean contains(float x, float y) {
        Matrix matrix = new Matrix();
        // Rotating the corners and the point back by the item's rotation makes the item
        // axis-aligned, so a plain rectangle test works for rotated overlays.
        matrix.setRotate(-this.getRotation());
        float[] rotatedVertices = new float[8];
        float[] transformedPoint = new float[2];
        matrix.mapPoints(rotatedVertices, this.getVertices());
        matrix.mapPoints(transformedPoint, new float[]{x, y});
        RectF boundsOfOverlay = BoundsUtils.boundsOf(rotatedVertices);
        return boundsOfOverlay.contains(transformedPoint[0], transformedPoint[1]);
    }

    public void release() {
    }
}
