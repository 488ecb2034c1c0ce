/*
 * Receives the overlay from StickerCenterListener's center-tap events.
 */
package unnamed;

public interface StickerMoveListener {
    void onStickerMoved(OverlayItem overlayItem);
}
