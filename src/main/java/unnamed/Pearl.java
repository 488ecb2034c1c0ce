package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * One point of a PearlsLayout: its centre, radius, position in the row and colour. In colour mode
 * its anchor values are the saturation and brightness of its colour.
 */
public class Pearl {

    /** Colour of a pearl that has been given none (style mode). */
    private static final int PLAIN_COLOR = 0x99ffffff;

    public final float x;
    public final float y;
    public final float radius;
    public final int index;
    public int color = PLAIN_COLOR;
    public float anchorX;
    public float anchorY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Pearl(float x, float y, float radius, int index) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.index = index;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /** Takes themeColor's hue with the given brightness and saturation, each kept within 0..1. */
    public void applyColor(int themeColor, float brightness, float saturation) {
        float[] hsv = new float[3];
        Color.colorToHSV(themeColor, hsv);
        hsv[1] = Math.max(0f, Math.min(1f, saturation));
        hsv[2] = Math.max(0f, Math.min(1f, brightness));
        anchorX = hsv[1];
        anchorY = hsv[2];
        color = Color.HSVToColor(hsv);
        paint.setColor(color);
    }

    /**
     * Whether a point hits this pearl. A tap hits within four radii of the centre; with snap, a
     * point hits when it is within two radii sideways, whatever its height.
     */
    public boolean contains(float px, float py, boolean snap) {
        float dx = px - x;
        if (snap) {
            return Math.abs(dx) <= radius * 2;
        }
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius * 16;
    }
}
