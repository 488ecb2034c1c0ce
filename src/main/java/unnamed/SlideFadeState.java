package unnamed;

/**
 * Offset and opacity of the line in the slide effect.
 */
public class SlideFadeState {
    public final float translationY;
    public final float alpha;
    public final float translationX;

    public SlideFadeState(float translationY, float alpha, float translationX) {
        this.translationY = translationY;
        this.alpha = alpha;
        this.translationX = translationX;
    }
}
