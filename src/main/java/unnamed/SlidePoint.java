package unnamed;

/**
 * Position and size of one bar of the slide effect, in pixels.
 */
public class SlidePoint {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public SlidePoint(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
