/*
 * Receives text overlays from StickerEventListener when they are rotated.
 */
package unnamed;

public interface MarkUpdateListener {
    void onMarkUpdated(OverlayItem overlay);
}
