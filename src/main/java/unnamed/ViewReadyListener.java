/*
 * Single-method callback that a host sets to learn when a fragment's view is ready.
 */
package unnamed;

public interface ViewReadyListener {
	public void onReady();
}
