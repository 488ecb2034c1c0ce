package unnamed;

/**
 * Taps on IndicatorLayout's first, second and third indicator (the per-track add buttons).
 */
public interface IndicatorClickListener
{

    public abstract void onThirdIndicatorClick();

    public abstract void onFirstIndicatorClick();

    public abstract void onSecondIndicatorClick();
}
