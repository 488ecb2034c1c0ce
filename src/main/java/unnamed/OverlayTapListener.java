/*
 * Callback receiving the overlay item that a caller reports as tapped.
 */
package unnamed;

public interface OverlayTapListener {

	void onOverlayTapped(OverlayItem item);

}
