/*
 * Callback receiving each overlay item that a caller reports as added.
 */
package unnamed;

public interface OverlayAddListener {

    void onOverlayAdded(OverlayItem newOverlay);
}
