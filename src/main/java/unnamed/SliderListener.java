/*
 * Callbacks for a slider moving and released, with normalized value and selected index.
 */
package unnamed;

public interface SliderListener
{

    public abstract void onSliderMoved(float normalizedValue, int selectedIndex);

    public abstract void onSliderReleased(float normalizedValue, int selectedIndex);
}
