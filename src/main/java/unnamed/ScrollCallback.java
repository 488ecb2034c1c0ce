/*
 * Receives scroll start, stop, fling-preparation and per-step distance events.
 */
package unnamed;

public interface ScrollCallback
{
	void onScrollStart();
	void onScrollStop();

	void onFlingPrepare();
	void onScrolled(int distance);
}
