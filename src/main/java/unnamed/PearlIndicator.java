package unnamed;

/**
 * The blob of a PearlsLayout that marks the selected pearl: its colour, centre and radius.
 */
public class PearlIndicator {

    public int color;
    public float x;
    public float y;
    public float radius;

    public PearlIndicator(int color, float x, float y, float radius) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
