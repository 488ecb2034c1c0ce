package unnamed;

/**
 * Callback receiving an int index and a float progress value.
 */
public interface KeyboardVisibilityListener {
	void onProgressChanged(int i, float v);
}
