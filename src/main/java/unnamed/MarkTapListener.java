/*
 * Receives the overlay from StickerEventListener whenever an overlay is selected.
 */
package unnamed;

public interface MarkTapListener {
    void onMarkTapped(OverlayItem overlayItem);
}
