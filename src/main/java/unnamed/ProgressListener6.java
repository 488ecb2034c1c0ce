package unnamed;

/**
 * Callback receiving an int index and a float progress value.
 */
public interface ProgressListener6 {
	void onProgressChanged(int i, float v);
}
